/*
 * Loads a purchase that was already recorded into the purchase screen. Busca_Informacoes reads one
 * COMPRAS row joined with its supplier and writes each value into the static fields of
 * Interface_Compras. It then calls Busca_Produtos, which empties the item table and adds one row
 * for each COMPRAS_PRODUTOS line of the same purchase. The two methods share no state except those
 * screen components. Each method catches its own exceptions, logs them through Class_Save_Erros
 * and shows them in an IbrOptionpane dialog.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.table.DefaultTableModel;

import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;

import variaveis.Class_Variaveis_Plugins;

/**
 * Only static helpers, so nothing is kept between calls. Every result is written straight into the
 * components of Interface_Compras, which must already be built before either method runs.
 */
public class Class_Informacoes_Compra_Realizada {
    
    /**
     * Fills the header fields for compra_id and then loads its items. Columns are read by
     * position, so the numbered SELECT list and the rs.getXxx indexes below must change together.
     * Any exception, including one thrown by Busca_Produtos, lands in the single catch at the end.
     */
    public static void Busca_Informacoes(Integer compra_id) {
        try {
            // The id is concatenated into the SQL text between quotes, so the statement has no
            // bind parameters. The connection and statement close in reverse order when this block
            // ends, before Busca_Produtos opens its own connection.
            try(Connection conn = Class_Conexao.GetConnection();
                    PreparedStatement Pstmt = conn.prepareStatement("select "
                            + "COMPRA_FORNECEDOR, " //1
                            + "FORNECEDOR_NOME, " //2
                            + "COMPRA_LOCAL_ESTOQUE, " //3
                            + "COMPRA_FORMA_PAG, " //4
                            + "COMPRA_MOD_FRETE, " //5
                            + "COMPRA_TIPO_EMISSAO, " //6
                            + "COMPRA_FINALIDADE_EMISSAO, " //7
                            + "COMPRA_DATA_DOC, " //8
                            + "COMPRA_NAT_OPER, " //9
                            + "COMPRA_NUMERO_DOC, " //10
                            + "COMPRA_SERIE_DOC, " //11
                            + "COMPRA_MODELO_DOC, " //12
                            + "COMPRA_CHAVE_ACESSO, " //13
                            + "COMPRA_PROTOCOLO_AUT, " //14
                            + "COMPRA_BC_ICMS, " //15
                            + "COMPRA_VALOR_ICMS, "  //16              
                            + "COMPRA_VALOR_ICMS_DESON, " //17
                            + "COMPRA_BC_ICMSST, " //18
                            + "COMPRA_VALOR_ICMSST, " //19
                            + "COMPRA_VALOR_PRODUTOS, " //20
                            + "COMPRA_VALOR_FRETE, " //21
                            + "COMPRA_VALOR_SEGURO, " //22
                            + "COMPRA_VALOR_DESCONTO, " //23
                            + "COMPRA_VALOR_II, " //24
                            + "COMPRA_VALOR_IPI, " //25
                            + "COMPRA_VALOR_PIS, " //26
                            + "COMPRA_VALOR_COFINS, " //27
                            + "COMPRA_VALOR_OUTROS, " //28
                            + "COMPRA_VALOR_NOTA, " //29  
                            + "COMPRA_VALOR_TRIBUTOS, " //30
                            + "COMPRA_INF_ADD, " //31
                            + "COMPRA_MATERIA_PRIMA " //32
                            + "from COMPRAS "
                            + "left join FORNECEDORES on COMPRAS.COMPRA_FORNECEDOR = FORNECEDORES.FORNECEDOR_ID "
                            + "where COMPRA_ID='" + compra_id + "'")) {
                // The ResultSet is closed before the statement and the connection that produced
                // it.
                try(ResultSet rs = Pstmt.executeQuery()) {
                    // Only the first row is read. If the id matches nothing, every field keeps its
                    // current value, but Busca_Produtos still runs and clears the item table.
                    if (rs.next()) {
                        Interface_Compras.txt_fornecedor_id.setText(rs.getString(1));
                        // Because of the left join, the supplier name can be null when the
                        // purchase points to no existing supplier, while the id in column 1 is
                        // still shown.
                        Interface_Compras.txt_fornecedor_nome.setText(rs.getString(2));
                        
                        // Finds the combo item whose code matches the stored value. Each non-blank
                        // item is read as "code - text", and the code is the trimmed part before
                        // the first hyphen. For example, the item "3 - Loja" gives "3", which
                        // matches a stored "3". Blank items are skipped. A non-blank item with no
                        // hyphen makes indexOf return -1, so substring throws and the load stops
                        // in the catch block.
                        if (rs.getString(3) != null) {
                            for (int i = 0; i < Interface_Compras.txt_local_estoque.getItemCount(); i++) {
                                if (!String.valueOf(Interface_Compras.txt_local_estoque.getItemAt(i)).trim().isEmpty()) {
                                    int index = String.valueOf(Interface_Compras.txt_local_estoque.getItemAt(i)).indexOf("-");
                                    String local = String.valueOf(Interface_Compras.txt_local_estoque.getItemAt(i)).substring(0, index).trim();

                                    // The comparison is an exact String.equals. A stored "03" does
                                    // not match an item coded "3", and when nothing matches, the
                                    // previous selection stays.
                                    if (rs.getString(3).equals(local)) {
                                        Interface_Compras.txt_local_estoque.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                        // The stock location is disabled whether or not a match was found, so it
                        // cannot be edited while this purchase is shown.
                        Interface_Compras.txt_local_estoque.setEnabled(false);
                        
                        // Same code-before-hyphen search as the stock location, applied to column
                        // 4. Unlike that combo, this one stays enabled.
                        if (rs.getString(4) != null) {
                            for (int i = 0; i < Interface_Compras.txt_forma_pagamento.getItemCount(); i++) {
                                if (!String.valueOf(Interface_Compras.txt_forma_pagamento.getItemAt(i)).trim().isEmpty()) {
                                    int index = String.valueOf(Interface_Compras.txt_forma_pagamento.getItemAt(i)).indexOf("-");
                                    String local = String.valueOf(Interface_Compras.txt_forma_pagamento.getItemAt(i)).substring(0, index).trim();

                                    if (rs.getString(4).equals(local)) {
                                        Interface_Compras.txt_forma_pagamento.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                        
                        // Same search for the freight mode stored in column 5. A null column
                        // leaves the combo untouched.
                        if (rs.getString(5) != null) {
                            for (int i = 0; i < Interface_Compras.txt_modalidade_frete.getItemCount(); i++) {
                                if (!String.valueOf(Interface_Compras.txt_modalidade_frete.getItemAt(i)).trim().isEmpty()) {
                                    int index = String.valueOf(Interface_Compras.txt_modalidade_frete.getItemAt(i)).indexOf("-");
                                    String local = String.valueOf(Interface_Compras.txt_modalidade_frete.getItemAt(i)).substring(0, index).trim();

                                    if (rs.getString(5).equals(local)) {
                                        Interface_Compras.txt_modalidade_frete.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                        
                        // Same search for the emission type in column 6.
                        if (rs.getString(6) != null) {
                            for (int i = 0; i < Interface_Compras.txt_tipo_emissao.getItemCount(); i++) {
                                if (!String.valueOf(Interface_Compras.txt_tipo_emissao.getItemAt(i)).trim().isEmpty()) {
                                    int index = String.valueOf(Interface_Compras.txt_tipo_emissao.getItemAt(i)).indexOf("-");
                                    String local = String.valueOf(Interface_Compras.txt_tipo_emissao.getItemAt(i)).substring(0, index).trim();

                                    if (rs.getString(6).equals(local)) {
                                        Interface_Compras.txt_tipo_emissao.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                        
                        // Same search for the emission purpose in column 7. This is the last
                        // combo. The remaining fields are plain text, date or money values.
                        if (rs.getString(7) != null) {
                            for (int i = 0; i < Interface_Compras.txt_finalidade_emissao.getItemCount(); i++) {
                                if (!String.valueOf(Interface_Compras.txt_finalidade_emissao.getItemAt(i)).trim().isEmpty()) {
                                    int index = String.valueOf(Interface_Compras.txt_finalidade_emissao.getItemAt(i)).indexOf("-");
                                    String local = String.valueOf(Interface_Compras.txt_finalidade_emissao.getItemAt(i)).substring(0, index).trim();

                                    if (rs.getString(7).equals(local)) {
                                        Interface_Compras.txt_finalidade_emissao.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                        
                        Interface_Compras.txt_data_documento.setDate(rs.getTimestamp(8));
                        // Columns 9 to 14 are trimmed without a null check. A null in any of them
                        // throws a NullPointerException, which skips the rest of the header, skips
                        // Busca_Produtos, and is logged in the catch below.
                        Interface_Compras.txt_natureza_operacao.setText(rs.getString(9).trim());
                        Interface_Compras.txt_numero_doc.setText(rs.getString(10).trim());
                        Interface_Compras.txt_serie.setText(rs.getString(11).trim());
                        Interface_Compras.txt_modelo.setText(rs.getString(12).trim());
                        Interface_Compras.txt_chave_acesso.setText(rs.getString(13).trim());
                        Interface_Compras.txt_numero_protocolo.setText(rs.getString(14).trim());
                        // Each money field gets a new Class_Dinheiro_Document before its text is
                        // set. The text is the value with two decimals and every non-digit
                        // removed. For example, 1234.5 formats as "1234.50" or "1234,50" depending
                        // on the locale, and both become "123450". A null column reads as 0.0
                        // through getDouble and becomes "000".
                        Interface_Compras.txt_bc_icms.setDocument(new Class_Dinheiro_Document());
                        // The same format-then-strip pattern repeats for columns 15 to 30. Each
                        // pair of lines replaces a field's document and then sets its digit
                        // string, so the setDocument call must come first.
                        Interface_Compras.txt_bc_icms.setText(String.format("%.02f", rs.getDouble(15)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_icms.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_icms.setText(String.format("%.02f", rs.getDouble(16)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_icms_deson.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_icms_deson.setText(String.format("%.02f", rs.getDouble(17)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_bc_icms_st.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_bc_icms_st.setText(String.format("%.02f", rs.getDouble(18)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_icms_st.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_icms_st.setText(String.format("%.02f", rs.getDouble(19)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_produtos.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_produtos.setText(String.format("%.02f", rs.getDouble(20)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_frete.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_frete.setText(String.format("%.02f", rs.getDouble(21)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_seguro.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_seguro.setText(String.format("%.02f", rs.getDouble(22)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_desconto.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_desconto.setText(String.format("%.02f", rs.getDouble(23)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_ii.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_ii.setText(String.format("%.02f", rs.getDouble(24)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_ipi.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_ipi.setText(String.format("%.02f", rs.getDouble(25)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_pis.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_pis.setText(String.format("%.02f", rs.getDouble(26)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_cofins.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_cofins.setText(String.format("%.02f", rs.getDouble(27)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_outras_despesas.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_outras_despesas.setText(String.format("%.02f", rs.getDouble(28)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_total_nota.setDocument(new Class_Dinheiro_Document());
                        // Column 29 is the total stored for the note. It is shown as read and is
                        // not recomputed from the other values.
                        Interface_Compras.txt_valor_total_nota.setText(String.format("%.02f", rs.getDouble(29)).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_valor_tributos.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_valor_tributos.setText(String.format("%.02f", rs.getDouble(30)).replaceAll("[^0-9]", ""));
                        // Column 31 is trimmed without a null check, so a null stops the load
                        // here, before the checkbox and the products.
                        Interface_Compras.txt_inf_add.setText(rs.getString(31).trim());
                        // Only the exact string "S" ticks the box. Any other value, including "s"
                        // or "N", leaves it unticked, and a null column throws.
                        if (rs.getString(32).equals("S")) {
                            Interface_Compras.check_materia_prima.setSelected(true);
                        } else {
                            Interface_Compras.check_materia_prima.setSelected(false);
                        }
                        // Like the stock location, the raw-material flag cannot be changed while
                        // this purchase is shown.
                        Interface_Compras.check_materia_prima.setEnabled(false);
                    }
                }
            }
            // Runs only if the header code above did not throw. It runs even when no COMPRAS row
            // matched.
            Busca_Produtos(compra_id);
        } catch(Exception ex) {
            // The first two arguments name the module and this class, so the log entry can be
            // traced to this lookup.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_INFORMACOES_COMPRA_REALIZADA", ex.toString());
            // The dialog has no parent component and shows the exception text prefixed with the
            // method name.
            IbrOptionpane.Show(null, "Busca_Informacoes error : " + ex.toString());
        }
    }
            
    /**
     * Rebuilds the item table for compra_id with one row for each purchased line. Called only from
     * Busca_Informacoes, after the header is filled.
     */
    private static void Busca_Produtos(Integer compra_id) {
        try {
            // The cast requires the table to use a DefaultTableModel, otherwise a
            // ClassCastException goes to the catch below.
            DefaultTableModel table = (DefaultTableModel) Interface_Compras.Table.getModel();
            // Clearing first means a reload replaces the rows instead of appending to them. Rows
            // added before an exception later in the loop stay in the table.
            table.setNumRows(0);

            // All lookups are left joins, so each purchase line yields a row even when its
            // product, raw material, unit, CST or CFOP entry is missing. The missing columns then
            // read as null or 0. There is no ORDER BY, so the row order is whatever the database
            // returns.
            try(Connection conn = Class_Conexao.GetConnection();
                    PreparedStatement Pstmt = conn.prepareStatement("select "
                            + "COMPRA_ID_PRODUTO, " //1
                            + "COMPRA_ID_PRODUTO_MP, " //2
                            + "COMPRA_PROD_CODIGO, " //3
                            + "COMPRA_PROD_COD_COMB, " //4
                            + "COMPRA_PROD_DESCR, " //5
                            + "COMPRA_PROD_NCM, " //6
                            + "COMPRA_PROD_CEST, " //7
                            + "COMPRA_PROD_ORIGEM, " //8
                            + "COMPRA_PROD_CST, " //9
                            + "COMPRA_PROD_CFOP, " //10
                            + "COMPRA_PROD_V_UNI, " //11
                            + "COMPRA_PROD_QNT, " //12
                            + "COMPRA_PROD_V_TOT, " //13
                            + "COMPRA_PROD_MVA, " //14
                            + "COMPRA_PROD_UND, " //15
                            + "COMPRA_PROD_MOD_ICMS, " //16
                            + "COMPRA_PROD_MOD_ICMSST, " //17
                            + "COMPRA_PROD_ALIQ_ICMS, " //18
                            + "COMPRA_PROD_ALIQ_ICMSST, " //19
                            + "COMPRA_PROD_RED_ICMS, " //20
                            + "COMPRA_PROD_BC_ICMS, " //21
                            + "COMPRA_PROD_VAL_ICMS, " //22
                            + "COMPRA_PROD_VAL_ICMS_DESON, " //23
                            + "COMPRA_PROD_RED_ICMSST, " //24
                            + "COMPRA_PROD_BC_ICMSST, " //25
                            + "COMPRA_PROD_VAL_ICMSST, " //26
                            + "COMPRA_PROD_MOD_PIS, " //27
                            + "COMPRA_PROD_ALIQ_PIS, " //28
                            + "COMPRA_PROD_BC_PIS, " //29
                            + "COMPRA_PROD_VAL_PIS, " //30
                            + "COMPRA_PROD_ALIQ_PISST, " //31
                            + "COMPRA_PROD_BC_PISST, " //32
                            + "COMPRA_PROD_VAL_PISST, " //33
                            + "COMPRA_PROD_MOD_COFINS, " //34
                            + "COMPRA_PROD_ALIQ_COFINS, " //35
                            + "COMPRA_PROD_BC_COFINS, " //36
                            + "COMPRA_PROD_VAL_COFINS, " //37
                            + "COMPRA_PROD_ALIQ_COFINSST, " //38
                            + "COMPRA_PROD_BC_COFINSST, " //39
                            + "COMPRA_PROD_VAL_COFINSST, " //40
                            + "COMPRA_PROD_MOD_IPI, " //41
                            + "COMPRA_PROD_ALIQ_IPI, " //42
                            + "COMPRA_PROD_BC_IPI, " //43
                            + "COMPRA_PROD_VAL_IPI, " //44
                            + "COMPRA_PROD_ALIQ_IPIST, " //45
                            + "COMPRA_PROD_BC_IPIST, " //46
                            + "COMPRA_PROD_VAL_IPIST, " //47
                            + "COMPRA_PROD_CLASSE_IPI, " //48
                            + "COMPRA_PROD_CODIGO_IPI, " //49
                            + "COMPRA_PROD_VAL_FRETE, " //50
                            + "COMPRA_PROD_VAL_SEGURO, " //51
                            + "COMPRA_PROD_VAL_DESCONTO, " //52
                            + "COMPRA_PROD_VAL_II, " //53
                            + "COMPRA_PROD_VAL_OUTROS, " //54
                            + "COMPRA_PROD_VAL_TRIBUTOS, " //55
                            + "COMPRA_PROD_INF_ADD, " //56
                            + "PRODUTO_VAL_VENDA, " //57
                            + "PRODUTO_MP_VAL_VENDA, " //58
                            + "PRODUTO_UN_ID, " //59
                            + "PRODUTO_CST_VALOR, " //60
                            + "PRODUTO_CST_DESCR, " //61
                            + "PRODUTO_CFOP_VALOR, " //62
                            + "PRODUTO_CFOP_DESCR " //63
                            + "from COMPRAS_PRODUTOS "
                            + "left join PRODUTOS on COMPRAS_PRODUTOS.COMPRA_ID_PRODUTO = PRODUTOS.PRODUTO_ID "
                            + "left join PRODUTOS_MAT_PRIMA on COMPRAS_PRODUTOS.COMPRA_ID_PRODUTO_MP = PRODUTOS_MAT_PRIMA.PRODUTO_MP_ID "
                            + "left join PRODUTOS_UNIDADES on COMPRAS_PRODUTOS.COMPRA_PROD_UND = PRODUTOS_UNIDADES.PRODUTO_UN_SIGLA "
                            + "left join PRODUTOS_CST on COMPRAS_PRODUTOS.COMPRA_PROD_CST = PRODUTOS_CST.PRODUTO_CST_ID "
                            + "left join PRODUTOS_CFOP on COMPRAS_PRODUTOS.COMPRA_PROD_CFOP = PRODUTOS_CFOP.PRODUTO_CFOP_ID "
                            + "where COMPRA_ID='" + compra_id + "'")) {
                try(ResultSet rs = Pstmt.executeQuery()) {
                    // Each result row becomes one table row. An exception while building a row
                    // stops the loop, and the rows already added stay.
                    while (rs.next()) {
                        // codigo is assigned on both branches below. The other three start empty
                        // so that a missing lookup shows a blank cell.
                        String codigo, valor_venda = "", cst = "", cfop = "";
                        
                        // A line refers either to a product (column 1) or to a raw material
                        // (column 2). When column 1 is non-null, the product's sale price and id
                        // are used. Otherwise the raw material's are used. For example, a price of
                        // 12.5 formats as "12.50", or as "12,50" in a comma locale, and the
                        // replace turns that into "12.50".
                        if (rs.getString(1) != null) {
                            valor_venda = String.format("%.02f", rs.getDouble(57)).replace(",", ".");
                            codigo = rs.getString(1);
                        } else {
                            // If neither id is set, column 58 reads as 0.0 through getDouble,
                            // giving "0.00", and codigo is null.
                            valor_venda = String.format("%.02f", rs.getDouble(58)).replace(",", ".");
                            codigo = rs.getString(2);
                        }
                        
                        // The CST cell follows the same "code - text" form that the combos use.
                        // For example, code "10" with description "X" becomes "10 - X". A found
                        // code with a null description becomes "10 - null".
                        if (rs.getString(60) != null) {
                            cst = rs.getString(60) + " - " + rs.getString(61);
                        }
                        
                        // The CFOP cell is built the same way from columns 62 and 63 and stays
                        // empty when the CFOP join finds nothing.
                        if (rs.getString(62) != null) {
                            cfop = rs.getString(62) + " - " + rs.getString(63);
                        }
                        
                        // Each array position must match the table model's column order, which is
                        // not the query order. For example, column 21 (ICMS base) comes before
                        // column 20 (ICMS reduction), and 52 (discount) before 51 (insurance). The
                        // quantity uses CASAS_DECIMAIS_QNT decimals, so with 3 the value 2.5 shows
                        // as "2.500". The unit cell is "unit id. symbol", for example "4. UN", or
                        // "0. UN" when the unit join finds nothing. Origin is the origin combo's
                        // item for the digit in column 8. Columns 4, 48 and 49 are trimmed
                        // without a null check, so a null there throws and ends the loop.
                        table.addRow(new Object[]{rs.getString(3), "", rs.getString(5), "", "", "",
                                "", cst, cfop, rs.getInt(59) + ". " + rs.getString(15), rs.getString(6),
                                rs.getString(7), String.format("%.0" + Class_Variaveis_Plugins.CASAS_DECIMAIS_QNT + "f", rs.getDouble(12)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(11)).replace(",", "."), valor_venda, "0.00",
                                "0.00", rs.getString(16), String.format("%.02f", rs.getDouble(18)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(21)).replace(",", "."), String.format("%.02f", rs.getDouble(20)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(22)).replace(",", "."), String.format("%.02f", rs.getDouble(23)).replace(",", "."),
                                rs.getString(17), String.format("%.02f", rs.getDouble(19)).replace(",", "."), String.format("%.02f", rs.getDouble(25)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(24)).replace(",", "."), String.format("%.02f", rs.getDouble(26)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(14)).replace(",", "."), rs.getString(34), String.format("%.02f", rs.getDouble(35)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(36)).replace(",", "."), String.format("%.02f", rs.getDouble(37)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(38)).replace(",", "."), String.format("%.02f", rs.getDouble(39)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(40)).replace(",", "."), rs.getString(27), String.format("%.02f", rs.getDouble(28)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(29)).replace(",", "."), String.format("%.02f", rs.getDouble(30)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(31)).replace(",", "."), String.format("%.02f", rs.getDouble(32)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(33)).replace(",", "."), rs.getString(41), String.format("%.02f", rs.getDouble(42)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(43)).replace(",", "."), String.format("%.02f", rs.getDouble(44)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(45)).replace(",", "."), String.format("%.02f", rs.getDouble(46)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(47)).replace(",", "."), rs.getString(48).trim(), rs.getString(49).trim(),
                                String.format("%.02f", rs.getDouble(50)).replace(",", "."), String.format("%.02f", rs.getDouble(52)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(51)).replace(",", "."), String.format("%.02f", rs.getDouble(53)).replace(",", "."),
                                String.format("%.02f", rs.getDouble(54)).replace(",", "."), String.format("%.02f", rs.getDouble(55)).replace(",", "."),
                                Interface_Compras.txt_produto_origem.getItemAt(rs.getInt(8)), rs.getString(4).trim(), "", null, "0.00", "0.00",
                                "0.00", "0.00", rs.getString(56), null, codigo, "", "", ""});
                    }
                }
            }
        } catch(Exception ex) {
            // The log call uses the module "COMPRAS" with a class label of its own, so entries
            // from this method carry that label instead of this class's name.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_IMPORTAR_XML", ex.toString());
            // Shown after logging. The table keeps whatever rows were added before the failure.
            IbrOptionpane.Show(null, "Buscar_Produtos error : " + ex.toString());
        }
    }
    
}
