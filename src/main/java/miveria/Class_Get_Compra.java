/*
 * Loads one stored purchase, chosen by its id, into the static fields of the
 * Interface_Editar_Compra edit form. The header comes from COMPRAS joined to FORNECEDORES. Its
 * coded columns choose combo-box items, and its money columns fill text fields reset to
 * Class_Dinheiro_Document. A second query then rebuilds the form's item table from
 * COMPRAS_PRODUTOS, and the private GetData helper turns each coded product column into a display
 * value. The form's components must exist before the public GetData is called, since every step
 * writes to them directly.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.DefaultTableModel;

import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;

import variaveis.Class_Variaveis_Plugins;

/**
 * Holds no state of its own; both methods are static and write straight into
 * Interface_Editar_Compra.
 */
public class Class_Get_Compra {

    /**
     * Fills the edit form in two stages, each on its own connection: first the purchase header,
     * then the product rows. An SQLException in either stage is logged and shown in a dialog, and
     * any stage after the failure is skipped.
     */
    public static void GetData(Integer COMPRA_ID) {
        try {
            // The id is stored on the form before any query runs, so the form keeps it even if a
            // later query fails or finds no row.
            Interface_Editar_Compra.COMPRA_ID = COMPRA_ID;
            try (Connection conn = Class_Conexao.GetConnection()) {
                // The left join keeps the purchase row even when no supplier matches, and then
                // FORNECEDOR_ID and FORNECEDOR_NOME come back as null.
                try (PreparedStatement Pstmt = conn.prepareStatement("select * from COMPRAS "
                        + "left join FORNECEDORES on COMPRAS.COMPRA_FORNECEDOR = FORNECEDORES.FORNECEDOR_ID "
                        + "where COMPRA_ID='" + COMPRA_ID + "'")) {
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        // Only the first matching row is read. When no purchase has this id, every
                        // header field keeps whatever it already showed, but the product table
                        // below is still cleared and reloaded.
                        if (rs.next()) {

                            Interface_Editar_Compra.txt_fornecedor_id.setText(rs.getString("FORNECEDOR_ID"));
                            Interface_Editar_Compra.txt_fornecedor_nome.setText(rs.getString("FORNECEDOR_NOME"));

                            // Picks the payment-method item whose leading number equals
                            // COMPRA_FORMA_PAG. Items without a dash are skipped, and if nothing
                            // matches the previous selection stays.
                            for (int i = 0; i < Interface_Editar_Compra.txt_forma_pagamento.getItemCount(); i++) {
                                if (String.valueOf(Interface_Editar_Compra.txt_forma_pagamento.getItemAt(i)).contains("-")) {
                                    // For an item "3 - X", indexOf(" -") is 1 and substring(0, 1)
                                    // is "3", so id is 3. A dash with no space before it gives -1
                                    // and makes substring throw, which the SQLException handler
                                    // below does not catch.
                                    Integer index = String.valueOf(Interface_Editar_Compra.txt_forma_pagamento.getItemAt(i)).indexOf(" -");
                                    Integer id = Integer.parseInt(String.valueOf(Interface_Editar_Compra.txt_forma_pagamento.getItemAt(i)).substring(0, index));
                                    // getInt returns 0 for SQL NULL, so a null column selects an
                                    // item numbered 0 if one exists. The Integer id is unboxed, so
                                    // this compares numbers rather than object references.
                                    if (rs.getInt("COMPRA_FORMA_PAG") == id) {
                                        Interface_Editar_Compra.txt_forma_pagamento.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                            // Uses the same leading-number match as the payment loop, here against
                            // the freight mode code.
                            for (int i = 0; i < Interface_Editar_Compra.txt_modalidade_frete.getItemCount(); i++) {
                                if (String.valueOf(Interface_Editar_Compra.txt_modalidade_frete.getItemAt(i)).contains("-")) {
                                    Integer index = String.valueOf(Interface_Editar_Compra.txt_modalidade_frete.getItemAt(i)).indexOf(" -");
                                    Integer id = Integer.parseInt(String.valueOf(Interface_Editar_Compra.txt_modalidade_frete.getItemAt(i)).substring(0, index));
                                    if (rs.getInt("COMPRA_MOD_FRETE") == id) {
                                        Interface_Editar_Compra.txt_modalidade_frete.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                            // Uses the same leading-number match, against the emission type code.
                            for (int i = 0; i < Interface_Editar_Compra.txt_tipo_emissao.getItemCount(); i++) {
                                if (String.valueOf(Interface_Editar_Compra.txt_tipo_emissao.getItemAt(i)).contains("-")) {
                                    Integer index = String.valueOf(Interface_Editar_Compra.txt_tipo_emissao.getItemAt(i)).indexOf(" -");
                                    Integer id = Integer.parseInt(String.valueOf(Interface_Editar_Compra.txt_tipo_emissao.getItemAt(i)).substring(0, index));
                                    if (rs.getInt("COMPRA_TIPO_EMISSAO") == id) {
                                        Interface_Editar_Compra.txt_tipo_emissao.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                            // Uses the same leading-number match, against the emission purpose
                            // code.
                            for (int i = 0; i < Interface_Editar_Compra.txt_finalidade_emissao.getItemCount(); i++) {
                                if (String.valueOf(Interface_Editar_Compra.txt_finalidade_emissao.getItemAt(i)).contains("-")) {
                                    Integer index = String.valueOf(Interface_Editar_Compra.txt_finalidade_emissao.getItemAt(i)).indexOf(" -");
                                    Integer id = Integer.parseInt(String.valueOf(Interface_Editar_Compra.txt_finalidade_emissao.getItemAt(i)).substring(0, index));
                                    if (rs.getInt("COMPRA_FINALIDADE_EMISSAO") == id) {
                                        Interface_Editar_Compra.txt_finalidade_emissao.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }

                            Interface_Editar_Compra.txt_numero_doc.setText(rs.getString("COMPRA_NUMERO_DOC"));
                            Interface_Editar_Compra.txt_chave_acesso.setText(rs.getString("COMPRA_CHAVE_ACESSO"));
                            Interface_Editar_Compra.txt_numero_protocolo.setText(rs.getString("COMPRA_PROTOCOLO_AUT"));
                            Interface_Editar_Compra.txt_serie.setText(rs.getString("COMPRA_SERIE_DOC"));
                            Interface_Editar_Compra.txt_modelo.setText(rs.getString("COMPRA_MODELO_DOC"));
                            Interface_Editar_Compra.txt_natureza_operacao.setText(rs.getString("COMPRA_NAT_OPER"));
                            // Both dates come from timestamp columns and keep their time part. A
                            // null column passes null to setDate.
                            Interface_Editar_Compra.txt_data_documento.setDate(rs.getTimestamp("COMPRA_DATA_DOC"));
                            Interface_Editar_Compra.txt_data_entrada.setDate(rs.getTimestamp("COMPRA_DT_SISTEMA"));
                            Interface_Editar_Compra.txt_inf_add.setText(rs.getString("COMPRA_INF_ADD"));

                            // A fresh Class_Dinheiro_Document is installed before the text is set,
                            // so the inserted digits go through that document rather than the
                            // field's earlier one.
                            Interface_Editar_Compra.txt_bc_icms.setDocument(new Class_Dinheiro_Document());
                            // Passes only digits to the field: 12.5 formats as "12.50" or "12,50",
                            // depending on the default locale, and removing every non-digit leaves
                            // "1250". A SQL NULL reads as 0.0 and becomes "000".
                            Interface_Editar_Compra.txt_bc_icms.setText(String.format("%.02f", rs.getDouble("COMPRA_BC_ICMS")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_icms.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_icms.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_ICMS")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_bc_icms_st.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_bc_icms_st.setText(String.format("%.02f", rs.getDouble("COMPRA_BC_ICMSST")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_icms_st.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_icms_st.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_ICMSST")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_icms_deson.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_icms_deson.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_ICMS_DESON")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_produtos.setDocument(new Class_Dinheiro_Document());
                            // Follows the same steps as every money field in this block: a new
                            // document, then the value formatted with two decimals and stripped to
                            // digits.
                            Interface_Editar_Compra.txt_valor_produtos.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_PRODUTOS")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_frete.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_frete.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_FRETE")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_seguro.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_seguro.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_SEGURO")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_desconto.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_desconto.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_DESCONTO")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_ii.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_ii.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_II")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_ipi.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_ipi.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_IPI")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_pis.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_pis.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_PIS")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_cofins.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_cofins.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_COFINS")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_outras_despesas.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_outras_despesas.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_OUTROS")).replaceAll("[^0-9]", ""));

                            Interface_Editar_Compra.txt_valor_tributos.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_tributos.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_TRIBUTOS")).replaceAll("[^0-9]", ""));

                            // The note total is read from the stored column, not summed from the
                            // other fields, so it shows exactly what was saved.
                            Interface_Editar_Compra.txt_valor_total_nota.setDocument(new Class_Dinheiro_Document());
                            Interface_Editar_Compra.txt_valor_total_nota.setText(String.format("%.02f", rs.getDouble("COMPRA_VALOR_NOTA")).replaceAll("[^0-9]", ""));
                        }
                    }
                }
            }
            try (Connection conn = Class_Conexao.GetConnection()) {
                // Opens a second connection, separate from the header query's, because the first
                // one was closed when its try block ended.
                try (PreparedStatement Pstmt = conn.prepareStatement("select * from COMPRAS_PRODUTOS where COMPRA_ID='" + COMPRA_ID + "'")) {
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        DefaultTableModel table = (DefaultTableModel) Interface_Editar_Compra.Table.getModel();
                        // Clearing the rows first stops a reload of the same or another purchase
                        // from appending to rows already shown.
                        table.setNumRows(0);
                        while (rs.next()) {
                            // Each object in this array fills one table column, in order, so
                            // adding, removing or reordering an entry shifts every later column.
                            // The third entry is always an empty string. Each of the seven GetData
                            // calls per row opens its own connection.
                            table.addRow(new Object[]{
                                rs.getString("COMPRA_PROD_ID"),
                                rs.getString("COMPRA_PROD_CODIGO"),
                                "",
                                rs.getString("COMPRA_PROD_DESCR"),
                                GetData("PRODUTOS_CST", "PRODUTO_CST_VALOR", "PRODUTO_CST_ID", rs.getString("COMPRA_PROD_CST")),
                                GetData("PRODUTOS_CFOP", "PRODUTO_CFOP_VALOR", "PRODUTO_CFOP_ID", rs.getString("COMPRA_PROD_CFOP")),
                                GetData("PRODUTOS_UNIDADES", "PRODUTO_UN_ID", "PRODUTO_UN_SIGLA", rs.getString("COMPRA_PROD_UND")),
                                rs.getString("COMPRA_PROD_NCM"),
                                rs.getString("COMPRA_PROD_CEST"),
                                String.format("%.0" + Class_Variaveis_Plugins.CASAS_DECIMAIS_QNT + "f", rs.getDouble("COMPRA_PROD_QNT")).replace(",", "."),
                                String.format("%.0" + Class_Variaveis_Plugins.CASAS_DECIMAIS_VALOR + "f", rs.getDouble("COMPRA_PROD_V_UNI")).replace(",", "."),
                                String.format("%.0" + Class_Variaveis_Plugins.CASAS_DECIMAIS_VALOR + "f", rs.getDouble("COMPRA_PROD_V_TOT")).replace(",", "."),
                                GetData("PRODUTOS_MOD_ICMS", "PRODUTO_MOD_ICMS_VALOR", "PRODUTO_MOD_ICMS_ID", rs.getString("COMPRA_PROD_MOD_ICMS")),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_ALIQ_ICMS")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_BC_ICMS")).replace(",", "."),
                                String.format("%.03f", rs.getDouble("COMPRA_PROD_RED_ICMS")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_ICMS")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_ICMS_DESON")).replace(",", "."),
                                GetData("PRODUTOS_MOD_ICMSST", "PRODUTO_MOD_ICMSST_VALOR", "PRODUTO_MOD_ICMSST_ID", rs.getString("COMPRA_PROD_MOD_ICMSST")),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_ALIQ_ICMSST")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_BC_ICMSST")).replace(",", "."),
                                String.format("%.03f", rs.getDouble("COMPRA_PROD_RED_ICMSST")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_ICMSST")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_MVA")).replace(",", "."),
                                GetData("PRODUTOS_MOD_COFINS", "PRODUTO_MOD_COFINS_VALOR", "PRODUTO_MOD_COFINS_ID", rs.getString("COMPRA_PROD_MOD_COFINS")),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_ALIQ_COFINS")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_BC_COFINS")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_COFINS")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_ALIQ_COFINSST")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_BC_COFINSST")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_COFINSST")).replace(",", "."),
                                GetData("PRODUTOS_MOD_PIS", "PRODUTO_MOD_PIS_VALOR", "PRODUTO_MOD_PIS_ID", rs.getString("COMPRA_PROD_MOD_PIS")),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_ALIQ_PIS")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_BC_PIS")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_PIS")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_ALIQ_PISST")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_BC_PISST")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_PISST")).replace(",", "."),
                                GetData("PRODUTOS_MOD_IPI", "PRODUTO_MOD_IPI_VALOR", "PRODUTO_MOD_IPI_ID", rs.getString("COMPRA_PROD_MOD_IPI")),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_ALIQ_IPI")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_BC_IPI")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_IPI")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_ALIQ_IPIST")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_BC_IPIST")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_IPIST")).replace(",", "."),
                                rs.getString("COMPRA_PROD_CLASSE_IPI"),
                                rs.getString("COMPRA_PROD_CODIGO_IPI"),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_FRETE")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_SEGURO")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_DESCONTO")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_II")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_OUTROS")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_PROD_VAL_TRIBUTOS")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_BC_ST_RET")).replace(",", "."),
                                String.format("%.02f", rs.getDouble("COMPRA_ICMS_ST_RET")).replace(",", ".")
                            });
                        }
                    }
                }
            }
        } catch (SQLException e) {
            // Every SQLException from either stage ends here. The stack trace is printed, the
            // error is saved with the module and class tags, and a dialog shows the message.
            e.printStackTrace();
            // Passes the same tag pair as the helper's handler, so saved errors from both methods
            // carry identical labels.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_GET_COMPRA", e.toString());
            // The null parent lets IbrOptionpane place the dialog on its own, because this static
            // code holds no window reference.
            IbrOptionpane.Show(null, "getData error :" + e.toString());
        }
    }

    /**
     * Looks up one value for a coded column. It returns col from table in the first row where the
     * column named by id equals parameter. Most calls send a code and get back its description.
     * The unit call is the reverse: it matches PRODUTO_UN_SIGLA and returns PRODUTO_UN_ID.
     */
    private static String GetData(String table, String col, String id, String parameter) {
        // The empty string is the result for a null parameter, for a code with no match, and after
        // an SQL error.
        String info = "";
        try {
            // A null column value skips the query entirely, so no connection is opened for it.
            if (parameter != null) {
                try (Connection conn = Class_Conexao.GetConnection()) {
                    // Table and column names are built into the SQL text, while the looked-up
                    // value is bound as a parameter. Only the value can vary freely between calls.
                    try (PreparedStatement Pstmt = conn.prepareStatement("select " + col + " from " + table + " where " + id + "=?")) {
                        // The value is always bound as a string, even when the stored code is
                        // numeric, and the database decides how to compare it.
                        Pstmt.setString(1, parameter);
                        try (ResultSet rs = Pstmt.executeQuery()) {
                            // Only the first matching row is used, so if codes repeat, the first
                            // row returned wins.
                            if (rs.next()) {
                                // A match whose column is NULL sets info to null, and that null
                                // then goes into the table cell.
                                info = rs.getString(1);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            // This failure stays inside the helper: after the log and the dialog it still returns
            // "". The caller keeps adding the row, and a dialog appears for each failed lookup.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_GET_COMPRA", e.toString());
            IbrOptionpane.Show(null, "GetData error :" + e.toString());
        }
        // Callers always get a value back, never an exception, whatever happened during the
        // lookup.
        return info;
    }
}
