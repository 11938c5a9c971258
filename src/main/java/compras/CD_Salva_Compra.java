package compras;

import java.sql.Connection;

/**
 * Purchase header of a distribution-centre purchase. conn is the external (CD) base's connection
 * that CD_Salva_Produtos_Compra and the other CD_* helpers write on.
 */
public class CD_Salva_Compra {

    protected static Connection conn;

}
