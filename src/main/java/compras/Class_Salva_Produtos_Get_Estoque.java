/*
 * Reads PRODUTO_ESTOQUE for a product ID on the shared Class_Salva_Compra.conn connection. It
 * returns 0 when no row matches or when the query fails.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_Salva_Produtos_Get_Estoque {
    
    protected static Double RETURN_ESTOQUE(Integer produto_id) {
        
        // Because 0 is the default, a missing product, a failed query and a true stock of zero all
        // return the same value.
        Double info = 0D;
        
        try (PreparedStatement Pstmt = Class_Salva_Compra.conn.prepareStatement("select "
                + "PRODUTO_ESTOQUE from PRODUTOS where "
                + "PRODUTO_ID='" + produto_id + "'")) {
            
            try (ResultSet rs = Pstmt.executeQuery()) {
                
                if (rs.next()) {
                    info = rs.getDouble(1);
                }
                
            }
        } catch (Exception e) {
            // The error is logged and shown, and the method then returns 0.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_GET_ESTOQUE", e.toString());
            IbrOptionpane.Show(null, "RETURN_ESTOQUE error : " + e.toString());
        }
        
        return info;
        
    }
    
}
