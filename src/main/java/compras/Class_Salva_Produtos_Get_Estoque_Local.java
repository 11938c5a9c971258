/*
 * Reads PRODUTO_ESTOQUE for a product code, binding the code as a parameter. It opens its own
 * connection instead of using Class_Salva_Compra.conn. It returns 0 when no row matches or on any
 * exception.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class Class_Salva_Produtos_Get_Estoque_Local {
    
    protected static Double RETURN_ESTOQUE(String codigo) {
        
        // Zero covers no match, a failure and an actual zero stock alike.
        Double info = 0D;
        
        // This connection is separate from the purchase connection and is closed when the block
        // ends.
        try (Connection conn = Class_Conexao.GetConnection()) {
        
            try (PreparedStatement Pstmt = conn.prepareStatement("select "
                    + "PRODUTO_ESTOQUE from PRODUTOS where "
                    + "PRODUTO_CODIGO=?")) {

                Pstmt.setString(1, codigo);

                try (ResultSet rs = Pstmt.executeQuery()) {

                    // If several products share the code, only the first row returned is read.
                    if (rs.next()) {
                        info = rs.getDouble(1);
                    }

                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_GET_ESTOQUE_LOCAL", e.toString());
            IbrOptionpane.Show(null, "RETURN_ESTOQUE error : " + e.toString());
        }
        
        return info;
        
    }
    
}
