/*
 * Looks up the id of the PRODUTOS_ALIQUOTAS row whose value column equals the fixed code 'FF',
 * over the shared CD_Salva_Compra.conn.
 */
package compras;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

public class CD_Salva_Produtos_Retorna_Aliq_ICM {
   
    /**
     * Returns the first matching id, or 0 when no row matches or the query fails. Failures are
     * logged and shown, not rethrown.
     */
    protected static Integer RETURN_ALIQ_ICMS(){
        Integer info=0;
        try(PreparedStatement Pstmt = CD_Salva_Compra.conn.prepareStatement("select PRODUTO_ALIQ_ID from "
                + "PRODUTOS_ALIQUOTAS where PRODUTO_ALIQ_VALOR='FF'");
            ResultSet rs = Pstmt.executeQuery();){
            if(rs.next()){
                info=rs.getInt(1);
            }
        }catch(SQLException e){
            analise_dados.Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_RETORNA_ALIQ_ICM", e.toString());
            IbrOptionpane.Show(null, "Return_Aliq_ICMS error : "+e.toString());
        }
        return info;
    }    
}
