/*
 * Saves a purchase header through Class_Salva_Compra and exposes the connection that save used in
 * conn.
 */
package compras;

import java.sql.Connection;

/**
 * Purchase header of a distribution-centre purchase. conn is the external (CD) base's connection
 * that CD_Salva_Produtos_Compra and the other CD_* helpers write on.
 */
public class CD_Salva_Compra {

    protected static Connection conn;

    /**
     * Inserts the purchase header in the external base and keeps that connection open in conn.
     * Returns COMPRA_ID, or 0 when the purchase was not saved.
     */
    protected static Integer Salvar_Compra() {
        Integer id = Class_Salva_Compra.Salvar_Compra(true);
        // The copy is made after the save call, so conn holds whatever that call left in
        // Class_Salva_Compra.conn.
        conn = Class_Salva_Compra.conn;
        return id;
    }

}
