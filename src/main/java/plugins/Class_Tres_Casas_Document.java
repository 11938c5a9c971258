/*
 * A fixed three-decimal variant that ignores the settings.
 */
package plugins;

/**
 * Number with three decimals: "7500" is "7,500".
 */
public class Class_Tres_Casas_Document extends Class_Dinheiro_Document {

    public Class_Tres_Casas_Document() {
        super(3);
    }

}
