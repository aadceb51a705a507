/*
 * Resolves the user repository from DIConfig and passes it to AccengageFactory.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.factories.AccengageFactory

/**
 * Factory that builds a [fr.taltanix.enligne.appcommon.trackings.atinternet.factories.AccengageFactory]
 * from [DIParameters].
 */
public class AccengageFactoryProvider(private val di: DIConfig) : (DIParameters) -> AccengageFactory {

  /**
   * The key joins the contract's last two name segments, giving "UserContractRepository", with
   * scope "default"; the incoming parameters are ignored, and an anonymous class throws
   * AssertionError.
   */
  public override fun invoke(it: DIParameters): AccengageFactory =
      AccengageFactory(di.`get`("${UserContract.Repository::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}",
          "default", { DIParameters() }) as UserContract.Repository)
}
