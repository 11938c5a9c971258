/*
 * Decimals are taken from CASAS_DECIMAIS_QNT once, when the document is built; later changes don't
 * reach it.
 */
package plugins;

import variaveis.Class_Variaveis_Plugins;

/**
 * Quantity with CASAS_DECIMAIS_QNT decimals: "2500" is "2,500" with three.
 */
public class Class_Quantidade_Document extends Class_Dinheiro_Document {

    public Class_Quantidade_Document() {
        super(Class_Variaveis_Plugins.CASAS_DECIMAIS_QNT);
    }

}
