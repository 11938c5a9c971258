/*
 * Decimals follow CASAS_DECIMAIS_VALOR at construction; with 2, "1250" reads "12,50".
 */
package plugins;

import variaveis.Class_Variaveis_Plugins;

/**
 * Unit cost with CASAS_DECIMAIS_VALOR decimals.
 */
public class Class_Dinheiro_Varias_Casas_Document extends Class_Dinheiro_Document {

    public Class_Dinheiro_Varias_Casas_Document() {
        super(Class_Variaveis_Plugins.CASAS_DECIMAIS_VALOR);
    }

}
