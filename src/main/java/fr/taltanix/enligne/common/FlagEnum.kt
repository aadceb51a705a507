/*
 * Maps numeric ids to short resource-name strings: each constant holds a list of ids and one name.
 * The companion lookup scans the constants in declaration order and returns the name of the first
 * one whose list contains the id. Several ids can share one name, and an id found in no list
 * yields an empty string.
 */
package fr.taltanix.enligne.common

/**
 * The constructor is private, so the set of entries is fixed here; ids and ressourceName are read
 * only by getResourceNameById.
 */
enum class FlagEnum private constructor(private val ids: List<Long>, private val ressourceName: String) {
    BOSNIEHERZEGOVINE(listOf(111983L), "bosnie_herzegovine"),
    SUISSE(listOf(23131L, 1179782L), "suisse"),
    CHILI(listOf(1257796L), "chili"),
    MOLDAVIE(listOf(87148L), "moldavie"),
    BELGIQUE(listOf(1621975L, 23047L, 928375L), "belgique"),
    BULGARIE(listOf(38786L), "bulgarie"),
    CHYPRE(listOf(87834L), "chypre"),
    ITALIE(listOf(23202L, 22961L, 23263L), "italie"),
    SUEDE(listOf(23126L, 642909L), "suede"),
    BRESIL(listOf(23052L), "bresil"),
    RUSSIE(listOf(23122L, 92384L, 85122L), "russie"),
    KOSOVO(listOf(1615644L), "kosovo"),
    ARMENIE(listOf(276089L), "armenie"),
    POLOGNE(listOf(23104L, 48658L), "pologne"),
    ARGENTINE(listOf(23040L), "argentine"),
    FRANCE(listOf(23151L, 22891L, 23817L, 53157L, 23210L, 1500794L, 23249L), "france"),
    MAROC(listOf(85874L), "maroc"),
    SERBIE(listOf(41555L), "serbie"),
    REPUBLIQUETCHEQUE(listOf(23118L, 92370L, 1636313L), "republique_tcheque"),
    NOUVELLEZELANDE(listOf(47987L), "nouvelle_zelande"),
    TURQUIE(listOf(47588L, 23136L, 84928L), "turquie"),
    LETTONIE(listOf(38779L), "lettonie"),
    BIELORUSSIE(listOf(116443L), "bielorussie"),
    EQUATEUR(listOf(1258054L), "equateur"),
    AUSTRALIE(listOf(536658L, 1322912L, 391051L), "australie"),
    GEORGIE(listOf(88556L), "georgie"),
    ETATSUNIS(listOf(83619L, 23188L, 35832210L, 83618L, 23145L, 53059L, 81738L), "etats_unis"),
    GIBRALTAR(listOf(540741L), "gibraltar"),
    MACEDOINE(listOf(116756L), "macedoine"),
    CROATIE(listOf(38788L), "croatie"),
    ESPAGNE(listOf(23205L, 22956L, 23239L, 83547L, 536064L), "espagne"),
    ILESFEROE(listOf(124703L), "iles_feroe"),
    MEXIQUE(listOf(1258374L), "mexique"),
    PAYSBAS(listOf(23097L), "pays_bas"),
    UKRAINE(listOf(39299L), "ukraine"),
    /**
     * Any id in a list resolves to the same name, so adding an id here needs no change to the
     * lookup; getResourceNameById(22989) returns "monde".
     */
    MONDE(listOf(23155L, 1321033L, 22989L, 22971L, 22976L, 23010L, 1340855L, 1053366L, 22898L, 1296431L, 25219L, 67720L, 1296447L, 65537L, 23213L, 1296436L, 1296437L, 393144L, 282778L, 1490995L, 1633299L, 23254L), "monde"),
    ALBANIE(listOf(89121L), "albanie"),
    LITUANIE(listOf(38781L), "lituanie"),
    ISLANDE(listOf(38760L), "islande"),
    JAPON(listOf(111033L, 68340L), "japon"),
    AUTRICHE(listOf(23043L, 92367L), "autriche"),
    HONGRIE(listOf(23079L), "hongrie"),
    ANGLETERRE(listOf(22949L, 23226L, 391048L), "angleterre"),
    ALGERIE(listOf(85838L), "algerie"),
    IRLANDE(listOf(23087L), "irlande"),
    PORTUGAL(listOf(23109L), "portugal"),
    NORVEGE(listOf(23092L, 92369L), "norvege"),
    ECOSSE(listOf(23060L), "ecosse"),
    FINLANDE(listOf(23066L, 92368L), "finlande"),
    PARAGUAY(listOf(56658156L), "paraguay"),
    LUXEMBOURG(listOf(542466L), "luxembourg"),
    SLOVAQUIE(listOf(39618L, 92371L), "slovaquie"),
    KAZAKHSTAN(listOf(389640L), "kazakhstan"),
    AZERBAIDJAN(listOf(88576L), "azerbaidjan"),
    GRECE(listOf(23198L, 23074L, 48670L), "grece"),
    EUROPE(listOf(23164L, 1296428L, 125638L, 22905L, 1296635L, 47214360L, 23232L, 1296432L, 123809L, 1296434L, 23216L, 23257L, 58078222L, 1296627L), "europe"),
    COLOMBIE(listOf(1258031L), "colombie"),
    MALTE(listOf(87828L), "malte"),
    SLOVENIE(listOf(39612L), "slovenie"),
    DANEMARK(listOf(23056L, 56658950L), "danemark"),
    ESTONIE(listOf(38776L), "estonie"),
    TUNISIE(listOf(85832L), "tunisie"),
    MONTENEGRO(listOf(113157L), "montenegro"),
    ROUMANIE(listOf(39259L), "roumanie"),
    ALLEMAGNE(listOf(23194L, 23237L, 1193072L, 1499183L, 1499184L, 48199L, 22967L), "allemagne"),
    PAYSDEGALLES(listOf(39379L), "pays_de_galles"),
    ISRAEL(listOf(38802L), "israel"),
    AFRIQUEDUSUD(listOf(47980L), "afrique_du_sud");

    companion object {
        /**
         * Linear search over every constant with a contains check on each list, so cost grows with
         * the total number of ids. For 1179782 it passes BOSNIEHERZEGOVINE, stops at SUISSE and
         * returns "suisse".
         */
        fun getResourceNameById(id: Long): String {
            // values() returns a fresh array on each call in declaration order, so if the same id
            // were listed under two constants the earlier one would win.
            for (flagEnum in values()) {
                if (flagEnum.ids.contains(id)) {
                    return flagEnum.ressourceName
                }
            }
            // Reached only when no list holds the id; callers get an empty string rather than
            // null.
            return ""
        }
    }
}
