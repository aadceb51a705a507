package fr.taltanix.enligne.appcommon.platform.models.extensions

import fr.taltanix.enligne.appcommon.platform.models.AppVersionModel

/**
 * Convert the version to an Int ([AppVersionModel.major] * 100) + ([AppVersionModel.minor] * 10) + [AppVersionModel.patch]
 * Here are some examples:
 * 5.3.8 will return 538
 * 5.4.5 will return 545
 * 5.5.3 will return 553
 * 5.6.8 will return 568
 *
 * @return the version formated as a Int.
 */
fun AppVersionModel.toInt(): Int = (major * 100) + (minor * 10) + patch

/**
 * Convert the version to a String ([AppVersionModel.major].[AppVersionModel.minor].[AppVersionModel.patch]
 * Here are some examples:
 * 5.3.8 will return "5.3.8"
 * 5.4.5 will return "5.4.5"
 * 5.5.3 will return "5.5.3"
 * 5.6.8 will return "5.6.8"
 *
 * @return the version formated as a String.
 */
fun AppVersionModel.convertToString(): String = "$major.$minor.$patch"
