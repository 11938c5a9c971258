/*
 * Decimal counts read by the quantity and unit-cost documents when they are built.
 */
package variaveis;

public class Class_Variaveis_Plugins {

    public static Integer CASAS_DECIMAIS_QNT = 3;
    public static Integer CASAS_DECIMAIS_VALOR = 2;
}
