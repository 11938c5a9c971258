/*
 * Adds a quantity to the stock row for one product at one stock location, and creates the row when
 * none exists yet. Produto_Local_Estoque reads the current quantity and then calls either the
 * private insert or the private update method, so callers only ever call it. All three methods run
 * on the shared Class_Salva_Produtos_Estoque.conn connection, which they use but never open or
 * close. Each method catches its exceptions, records them through Class_Save_Erros.Save_Erros,
 * passes the message to IbrOptionpane.Show and returns false.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_Salva_Produtos_Local_Estoque {

    /**
     * Returns whatever the chosen write method returns, so false means the lookup, insert or
     * update threw.
     */
    protected static boolean Produto_Local_Estoque(Integer produto_id, Integer local_estoque, Double quantidade) {
        boolean info = false;

        try (PreparedStatement Pstmt = Class_Salva_Produtos_Estoque.conn.prepareStatement("select PRODUTO_LOC_EST_QNT from PRODUTOS_LOCAL_ESTOQUE where PRODUTO_LOC_EST_PROD='" + produto_id + "' and PRODUTO_LOC_EST_LOCAL='" + local_estoque + "'")) {
            try ( ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    // The stored quantity is added to the incoming one before the update. With 5.0
                    // stored and quantidade 3.0, the row is rewritten as 8.0.
                    info = Update_Produto_Local_Estoque(produto_id, local_estoque, quantidade + rs.getDouble(1));
                } else {
                    // There is no row for this product and location yet, so the incoming quantity
                    // becomes the starting amount.
                    info = Save_Produto_Local_Estoque(produto_id, local_estoque, quantidade);
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_LOCAL_ESTOQUE", e.toString());
            IbrOptionpane.Show(null, "Produto_Local_Estoque error : " + e.toString());
        }
        return info;
    }

    private static boolean Save_Produto_Local_Estoque(Integer produto_id, Integer local_estoque, Double quantidade) {
        boolean info = false;

        try (PreparedStatement Pstmt = Class_Salva_Produtos_Estoque.conn.prepareStatement("insert into " + "PRODUTOS_LOCAL_ESTOQUE (PRODUTO_LOC_EST_PROD,PRODUTO_LOC_EST_LOCAL,PRODUTO_LOC_EST_QNT) values(?,?,?)")) {
            Pstmt.setInt(1, produto_id);
            Pstmt.setInt(2, local_estoque);
            Pstmt.setDouble(3, quantidade);
            Pstmt.execute();
            // This is set only after execute returns without throwing, so a failed insert leaves
            // the result false.
            info = true;
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_LOCAL_ESTOQUE", e.toString());
            IbrOptionpane.Show(null, "Save_Produto_Local_Estoque error : " + e.toString());
        }
        return info;
    }

    private static boolean Update_Produto_Local_Estoque(Integer produto_id, Integer local_estoque, Double quantidade) {
        boolean info = false;

        try (PreparedStatement Pstmt = Class_Salva_Produtos_Estoque.conn.prepareStatement("update PRODUTOS_LOCAL_ESTOQUE set PRODUTO_LOC_EST_QNT=? where PRODUTO_LOC_EST_PROD='" + produto_id + "' and PRODUTO_LOC_EST_LOCAL='" + local_estoque + "'")) {
            // The stored value is replaced outright by quantidade, which the caller has already
            // summed with the old amount.
            Pstmt.setDouble(1, quantidade);
            Pstmt.executeUpdate();
            info = true;
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_LOCAL_ESTOQUE", e.toString());
            IbrOptionpane.Show(null, "Update_Produto_Local_Estoque error : " + e.toString());
        }
        return info;
    }
}
