/*
 * Stores one batch record for a product within a purchase: batch number, expiry date and quantity.
 * The expiry text is parsed as a strict day.month.year date. It is inserted with the product and
 * purchase ids on the shared Class_Salva_Produtos_Estoque.conn connection, which is neither opened
 * nor closed here. Blank batch data counts as nothing to save.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import personalizados.IbrOptionpane;

public class Class_Salva_Produtos_Lotes {

    protected static boolean Save_Lote(Integer produto_id, Integer compra_id, String lote_numero, String lote_venc, Double lote_qnt) {
        boolean info = false;

        // Both the batch number and the expiry must be non-blank after trimming. If either is
        // blank, no row is written.
        if (!lote_numero.trim().isEmpty() && !lote_venc.trim().isEmpty()) {
            try {
                SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
                df.setLenient(false);
                // Slashes become dots, so dd/MM/yyyy input parses the same as dd.MM.yyyy. Parsing
                // is strict, so an out-of-range day fails instead of rolling into the next month.
                Date date = new Date(df.parse(lote_venc.replace("/", ".")).getTime());

                try (PreparedStatement Pstmt = Class_Salva_Produtos_Estoque.conn.prepareStatement("insert into PRODUTOS_LOTES (PRODUTO_LOTE_PROD,PRODUTO_LOTE_COMPRA,PRODUTO_LOTE_NUM,PRODUTO_LOTE_VENC,PRODUTO_LOTE_QNT) values(?,?,?,?,?)")) {
                    Pstmt.setInt(1, produto_id);
                    Pstmt.setInt(2, compra_id);
                    Pstmt.setString(3, lote_numero);
                    Pstmt.setDate(4, date);
                    Pstmt.setDouble(5, lote_qnt);
                    Pstmt.execute();
                    info = true;
                }
            } catch (ParseException | SQLException e) {
                Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_LOTES", e.toString());
                IbrOptionpane.Show(null, "Save_Lote error : " + e.toString());
            }
        } else {
            // Skipping a blank batch counts as success, so callers carry on as if it had been
            // saved.
            info = true;
        }

        return info;
    }
}
