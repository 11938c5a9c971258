/*
 * Records one fractional product line in COMPRAS_PROD_FRACIONADOS for a purchase, using the shared
 * Class_Salva_Compra.conn connection. Optional product IDs are written as NULL, and the
 * cancellation column is always inserted empty. The result is true once the insert runs, or false
 * after the error is logged and shown.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import personalizados.IbrOptionpane;

public class Class_Salva_Produtos_Fracionados_Compra {
    
    /**
     * ID_COMPRA and quantidade are unboxed and must be non-null; a null throws an uncaught
     * NullPointerException.
     */
    protected static boolean Salvar_Produtos_Fracionados_Compra(
        Integer ID_COMPRA,
        Integer ID_PRODUTO,
        Double quantidade,
        Integer ID_PRODUTO_ORIGINAL
    ) {
        
        boolean info = false;
        
        
        try (PreparedStatement Pstmt = Class_Salva_Compra.conn.prepareStatement("insert into " +
                "COMPRAS_PROD_FRACIONADOS (" +
                "COMPRA_ID_FRAC," +
                "COMPRA_FRAC_ID_PROD," +
                "COMPRA_FRAC_PROD_QNT," +
                "COMPRA_FRAC_ID_CANC," +
                "COMPRA_FRAC_ID_PROD_INIC" +
                ") values(?,?,?,?,?)"
                )) {
            
            // Both IDs are printed to standard output on every call.
            System.out.println( "ID_PRODUTO_ORIGINAL " + ID_PRODUTO_ORIGINAL);
            System.out.println( "ID_PRODUTO " + ID_PRODUTO);
            
            Pstmt.setInt(1, ID_COMPRA);
            
            if (ID_PRODUTO != null) {
                Pstmt.setInt(2, ID_PRODUTO);
            } else {
                Pstmt.setNull(2, Types.INTEGER);
            }            
            
            Pstmt.setDouble(3, quantidade);// COMPRA_FRAC_PROD_QNT,
            
            // COMPRA_FRAC_ID_CANC is always NULL when a row is first written.
            Pstmt.setNull(4, Types.INTEGER);
            
            // ID_PRODUTO_ORIGINAL fills COMPRA_FRAC_ID_PROD_INIC; null gives SQL NULL.
            if (ID_PRODUTO_ORIGINAL != null) {
                Pstmt.setInt(5, ID_PRODUTO_ORIGINAL);
            } else {
                Pstmt.setNull(5, Types.INTEGER);
            }
            
            Pstmt.execute();
            
            info = true;
        } catch (SQLException | NumberFormatException e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_FRACIONADOS_COMPRA", e.toString());
            IbrOptionpane.Show(null, "Salvar_Produtos_Fracionados_Compra error : " + e.toString());
        }
        
        return info;
    }
}
