/*
 * Reads the stored raw-material stock of one product id on the connection held by
 * Class_Salva_Compra, which must already be open. UPDATE adds the purchased quantity to the value
 * returned here.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_Salva_Produtos_Get_Materia_Prima {
    
    /**
     * Reads raw material stock from PRODUTOS_MAT_PRIMA on the shared purchase connection. A result
     * of 0 also covers no row, a NULL column and errors.
     */
    protected static Double RETURN_ESTOQUE(Integer produto_id) {
        
        Double info = 0D;
        
        try (PreparedStatement Pstmt = Class_Salva_Compra.conn.prepareStatement("select "
                + "PRODUTO_MP_ESTOQUE from PRODUTOS_MAT_PRIMA where "
                + "PRODUTO_MP_ID='" + produto_id + "'")) {
            
            try (ResultSet rs = Pstmt.executeQuery()) {
                
                // Only the first row is read; if several rows carry the same id, the one the base
                // returns first is used.
                if (rs.next()) {
                    info = rs.getDouble(1);
                }
                
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_GET_MATERIA_PRIMA", e.toString());
            IbrOptionpane.Show(null, "RETURN_ESTOQUE error : " + e.toString());
        }
        
        return info;
        
    }
    
}
