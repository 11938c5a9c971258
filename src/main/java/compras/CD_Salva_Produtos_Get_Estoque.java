/*
 * Reads the stored stock quantity of a product, looked up by product code, from PRODUTOS over the
 * shared CD_Salva_Compra.conn.
 */
package compras;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

public class CD_Salva_Produtos_Get_Estoque {
    
    /**
     * Returns the first matching PRODUTO_ESTOQUE. It returns 0.0 when no product matches or when
     * any exception is caught, after logging and showing that exception. A caller cannot tell
     * either case apart from a real zero stock.
     */
    protected static Double RETURN_ESTOQUE(String produto){
        Double info=0.0;
        try (PreparedStatement Pstmt = CD_Salva_Compra.conn.prepareStatement("select PRODUTO_ESTOQUE from PRODUTOS "
                + "where PRODUTO_CODIGO=?");){
            Pstmt.setString(1, produto);
            try(ResultSet rs = Pstmt.executeQuery();){
                if(rs.next()){
                    info=rs.getDouble(1);
                }
            }
        }catch(Exception e){
            analise_dados.Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_GET_ESTOQUE", e.toString());
            IbrOptionpane.Show(null, "Return_Estoque error : "+e.toString());
        }        
        return info;
    }    
}
