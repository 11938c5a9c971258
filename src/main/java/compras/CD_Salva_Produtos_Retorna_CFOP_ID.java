/*
 * Translates a CFOP code into the id of its PRODUTOS_CFOP row, over the shared
 * CD_Salva_Compra.conn.
 */
package compras;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

public class CD_Salva_Produtos_Retorna_CFOP_ID {
    
    /**
     * Only the first four characters of value are compared. Salvar_Produtos_Compra calls this only
     * after finding four digits, so the string is at least that long. The method returns 0 when
     * nothing matches or when an SQLException is caught.
     */
    protected static Integer RETURN_CFOP_ID(String value){
        Integer info=0;
        try(PreparedStatement Pstmt = CD_Salva_Compra.conn.prepareStatement("select PRODUTO_CFOP_ID from "
                + "PRODUTOS_CFOP where PRODUTO_CFOP_VALOR=?");){
            Pstmt.setString(1, value.substring(0,4));
            try(ResultSet rs = Pstmt.executeQuery();){
                if(rs.next()){
                    info=rs.getInt(1);
                }
            }
        }catch(SQLException e){
            e.printStackTrace();
            analise_dados.Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_RETORNA_CFOP_ID", e.toString());
            IbrOptionpane.Show(null, "RETURN_CFOP_ID error : "+e.toString());
        }
        return info;
    }    
}
