/*
 * Keeps per-location raw-material stock in PRODUTOS_MAT_PRIMA_LOCAL. Produto_Local_Estoque looks
 * up the row for a product and location, then either rewrites it with the summed quantity or
 * inserts a new row. All three statements run on Class_Salva_Compra.conn, so that connection must
 * be open before the first call, and it stays open for the rest of the purchase save.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

public class Class_Salva_Produtos_Local_Materia_Prima {

    /**
     * Same add-or-create logic as the finished-product stock, but for the raw-material table and
     * through the connection held by Class_Salva_Compra, which is not closed here. It returns
     * false when a step fails.
     */
    protected static boolean Produto_Local_Estoque(Integer produto_id, Integer local_estoque, Double quantidade) {
        boolean info = false;

        // The update's where clause matches every row with this product and location, while only
        // the first row's quantity enters the sum.
        try (PreparedStatement Pstmt = Class_Salva_Compra.conn.prepareStatement("select PRODUTO_MP_LOC_EST_QNT from PRODUTOS_MAT_PRIMA_LOCAL where PRODUTO_MP_LOC_EST_PROD='" + produto_id + "' and PRODUTO_MP_LOC_EST_LOCAL='" + local_estoque + "'")) {
            try ( ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    // The stored quantity plus the incoming quantity replaces the stored value:
                    // 2.5 stocked and 1.5 received writes 4.0.
                    info = Update_Produto_Local_Estoque(produto_id, local_estoque, quantidade + rs.getDouble(1));
                } else {
                    // A new row starts with exactly the incoming quantity, so 1.5 received at a
                    // location not yet listed stores 1.5.
                    info = Save_Produto_Local_Estoque(produto_id, local_estoque, quantidade);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_LOCAL_MATERIA_PRIMA", e.toString());
            IbrOptionpane.Show(null, "Produto_Local_Estoque error : " + e.toString());
        }
        return info;
    }

    private static boolean Save_Produto_Local_Estoque(Integer produto_id, Integer local_estoque, Double quantidade) {
        boolean info = false;

        try (PreparedStatement Pstmt = Class_Salva_Compra.conn.prepareStatement("insert into " + "PRODUTOS_MAT_PRIMA_LOCAL (PRODUTO_MP_LOC_EST_PROD,PRODUTO_MP_LOC_EST_LOCAL,PRODUTO_MP_LOC_EST_QNT) values(?,?,?)")) {
            // A null product or location id makes setInt unbox null and throw
            // NullPointerException, which the catch below takes, so the insert returns false.
            Pstmt.setInt(1, produto_id);
            Pstmt.setInt(2, local_estoque);
            Pstmt.setDouble(3, quantidade);
            Pstmt.execute();
            info = true;
        } catch (Exception e) {
            // Besides being logged and shown, the error is printed to standard error.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_LOCAL_MATERIA_PRIMA", e.toString());
            IbrOptionpane.Show(null, "Save_Produto_Local_Estoque error : " + e.toString());
        }

        return info;
    }

    private static boolean Update_Produto_Local_Estoque(Integer produto_id, Integer local_estoque, Double quantidade) {
        boolean info = false;

        try (PreparedStatement Pstmt = Class_Salva_Compra.conn.prepareStatement("update PRODUTOS_MAT_PRIMA_LOCAL set PRODUTO_MP_LOC_EST_QNT=? where PRODUTO_MP_LOC_EST_PROD='" + produto_id + "' and PRODUTO_MP_LOC_EST_LOCAL='" + local_estoque + "'")) {
            Pstmt.setDouble(1, quantidade);
            // The returned row count is not read, so true means only that the statement ran.
            Pstmt.executeUpdate();
            info = true;
        } catch (Exception e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_LOCAL_MATERIA_PRIMA", e.toString());
            IbrOptionpane.Show(null, "Update_Produto_Local_Estoque error : " + e.toString());
        }

        return info;
    }
}
