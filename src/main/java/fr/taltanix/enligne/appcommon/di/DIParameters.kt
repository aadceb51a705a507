/*
 * Carries up to five positional values into a factory, which unpacks them by destructuring;
 * parametersOf caps the count and emptyParametersHolder supplies none.
 */
package fr.taltanix.enligne.appcommon.di

class DIParameters(private vararg val values: Any?) {

    operator fun <T> component1(): T = elementAt(0)
    operator fun <T> component2(): T = elementAt(1)
    operator fun <T> component3(): T = elementAt(2)
    operator fun <T> component4(): T = elementAt(3)
    operator fun <T> component5(): T = elementAt(4)

    @Suppress("UNCHECKED_CAST")
    private fun <T> elementAt(i: Int): T =
        if (values.size > i) {
            // T is erased, so a mismatched type throws ClassCastException only where the caller
            // uses the value, not here.
            values[i] as T
        } else {
            throw AssertionError("Can't inject parameter value #$i from $this")
        }

    companion object {
        const val MAX_PARAMS = 5
    }
}

fun parametersOf(vararg parameters: Any): DIParameters {
    check(parameters.size <= DIParameters.MAX_PARAMS) { "Can't build DefinitionParameters for more than 5 arguments" }
    return DIParameters(*parameters)
}

fun emptyParametersHolder() = DIParameters()
