/*
 * Records a batch number, expiry date and quantity for a product of a purchase in PRODUTOS_LOTES,
 * over the connection CD_Salva_Produtos_Estoque.conn, which must already be open.
 */
package compras;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import personalizados.IbrOptionpane;

public class CD_Salva_Produtos_Lotes {

    /**
     * Returns true when the batch number or the expiry is blank, since nothing is saved then, and
     * also when the insert succeeds. It returns false only when the date fails to parse or the
     * insert throws SQLException. Both strings must be non-null because trim is called on them.
     */
    protected static boolean Save_Lote(Integer produto_id, Integer compra_id, String lote_numero, String lote_venc, Double lote_qnt){
        boolean info=false; 
        if(!lote_numero.trim().isEmpty()&&!lote_venc.trim().isEmpty()){
            // Slashes become dots, so input in dd/MM/yyyy form matches the dd.MM.yyyy pattern
            // below.
            String vencimento=lote_venc.replace("/", ".");
            // Strict parsing: an out-of-range day or month fails instead of rolling over into a
            // later date.
            SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
            df.setLenient(false);
            Date date;
            try{
                // The date is parsed before the statement is prepared, so an invalid date skips
                // the insert and goes straight to the catch.
                date = new java.sql.Date(df.parse(vencimento).getTime());   
                try(PreparedStatement Pstmt = CD_Salva_Produtos_Estoque.conn.prepareStatement("insert into PRODUTOS_LOTES "
                            + "(PRODUTO_LOTE_PROD,PRODUTO_LOTE_COMPRA,PRODUTO_LOTE_NUM,PRODUTO_LOTE_VENC,PRODUTO_LOTE_QNT)"
                            + " values(?,?,?,?,?)")){
                    // produto_id, compra_id and lote_qnt are unboxed here, so all three must be
                    // non-null.
                    Pstmt.setInt(1, produto_id);
                    Pstmt.setInt(2, compra_id);                    
                    Pstmt.setString(3, lote_numero);
                    Pstmt.setDate(4, date);
                    Pstmt.setDouble(5, lote_qnt);
                    Pstmt.execute();
                    info=true;      
                }
            }catch(ParseException | SQLException e){
                analise_dados.Class_Save_Erros.Save_Erros("COMPRAS", "CD_SALVA_PRODUTOS_LOTES", e.toString());
                IbrOptionpane.Show(null, "Save_Lote error : "+e.toString());
            }            
        }else{
            info=true;
        }
        return info;
    }
    
}
