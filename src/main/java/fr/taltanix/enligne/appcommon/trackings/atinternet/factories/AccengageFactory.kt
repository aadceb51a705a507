/*
 * Turns one placed bet into an Accengage custom-field model. The user repository gives the client
 * id, first name and purse. The bet arguments decide which cumulative counters are raised. It
 * returns the date keys, the user strings, the balance after the stake and the counter increments,
 * each keyed by a constant from the companion object.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet.factories

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.AccengagePDJTrackingModel

class AccengageFactory(
    private val userRepository: UserContract.Repository
) : TrackingContract.AccengageFactory {

    /**
     * Field names expected on the Accengage side; the PDJ and User pairs are both written so that
     * bet-specific and general totals move together.
     */
    private companion object {
        const val id = "Client_ID"
        const val firstName = "Prenom"

        const val purse = "solde"

        const val date = "PDJ_dern_date"
        const val dateGeneral = "User_dern_date"

        const val cumulStake = "PDJ_cumul_montant"
        const val cumulStakeGeneral = "User_cumul_montant"
        const val cumulPDJ = "PDJ_cumul_nb"
        const val cumulPDJGeneral = "User_cumul_nb"

        const val cumulLive = "PDJ_cumul_nb_live"
        const val cumulMain = "PDJ_cumul_nb_main"
        const val cumulMixte = "PDJ_cumul_nb_mixte"
        const val cumulCombine = "PDJ_cumul_nb_comb"
        const val cumulSimple = "PDJ_cumul_nb_simple"

        const val cumulFoot = "Pronos_cumul_nb_foot"
        const val cumulRugby = "Pronos_cumul_nb_rugby"
        const val cumulBasket = "Pronos_cumul_nb_basket"
        const val cumulTennis = "Pronos_cumul_nb_tennis"
        const val cumulHockey = "Pronos_cumul_nb_hockey"
        const val cumulOther = "Pronos_cumul_nb_autres"
    }

    override fun buildCustomField(
        type: BasketContract.Type,
        codes: List<String>,
        stake: Double,
        hasLive: Boolean,
        hasMain: Boolean
    ): AccengagePDJTrackingModel {
        // Only the keys are given here; no date value is built in this factory.
        val dates = listOf(date, dateGeneral)

        val userInformation = mutableMapOf<String, String>().apply {
            put(id, userRepository.id)
            put(firstName, userRepository.firstName)
        }

        val userValue = mutableMapOf<String, Double>().apply {
            // The purse is in cents and the stake in euros, e.g. 14750 and 5.0 give 142.5.
            put(purse, userRepository.purse / 100.0 - stake)
        }

        // Each bet adds its stake and a count of one to both the PDJ and the User totals.
        val storeValue = mutableMapOf<String, Double>().apply {
            put(cumulStake, stake)
            put(cumulStakeGeneral, stake)

            put(cumulPDJ, 1.0)
            put(cumulPDJGeneral, 1.0)

            // Live with main counts as mixte and live alone as live. Without live it counts as
            // main, whatever hasMain says.
            if (hasLive) {
                if (hasMain) {
                    put(cumulMixte, 1.0)
                } else {
                    put(cumulLive, 1.0)
                }
            } else {
                put(cumulMain, 1.0)
            }

            // Only SINGLE counts as simple; every other basket type counts as combined.
            if (type == BasketContract.Type.SINGLE) {
                put(cumulSimple, 1.0)
            } else {
                put(cumulCombine, 1.0)
            }
        }

        var foot = 0
        var rugby = 0
        var basket = 0
        var tennis = 0
        var hockey = 0
        var other = 0
        // Unknown codes go to other. For example, FOOT, FOOT, TENN and XYZ give foot 2, tennis 1
        // and other 1.
        codes.forEach {
            when (it) {
                "FOOT" -> foot++
                "RUGU" -> rugby++
                "BASK" -> basket++
                "TENN" -> tennis++
                "ICEH" -> hockey++
                else -> other++
            }
        }

        // All six sport keys are written even when zero, so an empty codes list still sends zeros.
        storeValue.apply {
            put(cumulFoot, foot.toDouble());
            put(cumulRugby, rugby.toDouble());
            put(cumulBasket, basket.toDouble());
            put(cumulTennis, tennis.toDouble());
            put(cumulHockey, hockey.toDouble());
            put(cumulOther, other.toDouble());
        }

        return AccengagePDJTrackingModel(
            dates,
            userInformation,
            userValue,
            storeValue
        )
    }
}
