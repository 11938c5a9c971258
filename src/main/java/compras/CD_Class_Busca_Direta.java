/*
 * Looks up one product from a filter text and copies the first matching row into the static fields
 * of Interface_Compras. The static search mode picks which Class_Filtro_Produto_Direto query is
 * built, and Filtro_Produtos then runs it and fills text fields, combo boxes and numeric
 * documents. The ICMS and ICMS ST aliquot ids are resolved with separate queries on new
 * connections. BAR_CODE then colours the barcode field by the Class_Verifica_Bar_Code result. When
 * nothing is found the product fields are cleared but the typed barcode is put back, and errors
 * are logged through Class_Save_Erros and shown in a dialog.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Tres_Casas_Document;

import variaveis.Class_Variaveis_Compras;

public class CD_Class_Busca_Direta {

    /**
     * Chooses the query for the next Filtro_Produtos call: null selects the general filter, "id"
     * and "barras" the specific ones, and any other value builds no query at all; a run that ends
     * without an SQLException resets it to null.
     */
    protected static String search = null;

    /**
     * The filter string is used twice, first to build the SQL text and then as the value
     * Class_Filtro_Produto_Direto.Parametro binds into the prepared statement.
     */
    protected static void Filtro_Produtos(String filtro) {

        String sql = null;
        String barras;

        try {

            // The barcode text is saved before the lookup because clearing the product fields on a
            // miss would lose it; it is written back afterwards.
            barras = Interface_Compras.txt_produto_barras.getText();

            if (search == null) {
                sql = Class_Filtro_Produto_Direto.Filtro_Produtos(filtro);
            } else if (search.equals("id")) {
                sql = Class_Filtro_Produto_Direto.Filtro_Produtos_ID(filtro);
            } else if (search.equals("barras")) {
                sql = Class_Filtro_Produto_Direto.Filtro_Produtos_Barras(filtro);
            }

            if (sql != null) {
                try (Connection conn = CD_Conexoes_Externas.GetConnectionFB()) {
                    try (PreparedStatement Pstmt = conn.prepareStatement(sql)) {

                        // Parametro binds the filter onto the statement and the object it returns
                        // is executed, so the bound value and the SQL from the branch above must
                        // match in shape.
                        try (ResultSet rs = Class_Filtro_Produto_Direto.Parametro(Pstmt, filtro).executeQuery()) {

                            // Only the first row is read, so a filter that matches several
                            // products loads whichever one the query returns first.
                            if (rs.next()) {
                                Interface_Compras.txt_produto_id.setText(rs.getString("PRODUTO_ID"));

                                // A blank product code clears the field, while a blank stored
                                // barcode below leaves the barcode field as the user typed it.
                                if (!rs.getString("PRODUTO_CODIGO").trim().isEmpty()) {
                                    Interface_Compras.txt_produto_codigo.setText(rs.getString("PRODUTO_CODIGO"));
                                } else {
                                    Interface_Compras.txt_produto_codigo.setText("");
                                }

                                if (!rs.getString("PRODUTO_BARRAS").trim().isEmpty()) {
                                    Interface_Compras.txt_produto_barras.setText(rs.getString("PRODUTO_BARRAS"));
                                }

                                Interface_Compras.txt_produto_descricao.setText(rs.getString("PRODUTO_DESCRICAO"));

                                Interface_Compras.txt_produto_marca.setText(rs.getString("PRODUTO_MARCA"));

                                Interface_Compras.txt_produto_modelo.setText(rs.getString("PRODUTO_MODELO"));

                                Interface_Compras.txt_produto_unidade.setSelectedItem(rs.getString("PRODUTO_UN_SIGLA"));

                                // The presence check uses the PRODUTO_GRUPO column, but the values
                                // shown come from PRODUTO_GRUPO_ID and PRODUTO_GRUPO_DESCR;
                                // without a group the fields keep their previous content.
                                if (rs.getString("PRODUTO_GRUPO") != null) {
                                    Interface_Compras.txt_produto_grupo_id.setText(rs.getString("PRODUTO_GRUPO_ID"));
                                    Interface_Compras.txt_produto_grupo_desc.setText(rs.getString("PRODUTO_GRUPO_DESCR"));
                                }

                                if (rs.getString("PRODUTO_SUBGRUPO") != null) {
                                    Interface_Compras.txt_produto_subgrupo_id.setText(rs.getString("PRODUTO_SUBGRUPO_ID"));
                                    Interface_Compras.txt_produto_subgrupo_desc.setText(rs.getString("PRODUTO_SUBGRUPO_DESCR"));
                                }

                                if (!rs.getString("PRODUTO_NCM").trim().isEmpty()) {
                                    Interface_Compras.txt_produto_ncm.setText(rs.getString("PRODUTO_NCM"));
                                }

                                if (!rs.getString("PRODUTO_CEST").trim().isEmpty()) {
                                    Interface_Compras.txt_produto_cest.setText(rs.getString("PRODUTO_CEST"));
                                }

                                if (rs.getString("PRODUTO_CST") != null) {
                                    // select the item whose first 3 characters match the CST code
                                    for (int i = 0; i < Interface_Compras.txt_produto_cst_saida.getItemCount(); i++) {
                                        // The length test keeps substring from failing on short
                                        // items; for an item such as "060 - ..." the first three
                                        // characters "060" are compared with PRODUTO_CST_VALOR,
                                        // the first match wins, and with no match the selection
                                        // stays as it was.
                                        if (String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(i)).length() >= 3) {
                                            if (String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(i)).substring(0, 3).equals(rs.getString("PRODUTO_CST_VALOR"))) {
                                                Interface_Compras.txt_produto_cst_saida.setSelectedIndex(i);
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (rs.getString("PRODUTO_CFOP") != null) {
                                    for (int i = 0; i < Interface_Compras.txt_produto_cfop_saida.getItemCount(); i++) {
                                        if (String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(i)).length() >= 4) {
                                            // Same matching as for the CST, on the first four
                                            // characters; an item beginning "5102" is selected
                                            // when PRODUTO_CFOP_VALOR is "5102".
                                            if (String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(i)).substring(0, 4).equals(rs.getString("PRODUTO_CFOP_VALOR"))) {
                                                Interface_Compras.txt_produto_cfop_saida.setSelectedIndex(i);
                                                break;
                                            }
                                        }
                                    }
                                }

                                // The document is replaced before setText because a new document
                                // starts empty, so setting the text first would discard it.
                                Interface_Compras.txt_produto_valor_mva_saida.setDocument(new Class_Dinheiro_Document());
                                // The value is formatted with two decimals and every non-digit is
                                // removed, so 12.5 becomes "12.50" or "12,50" depending on the
                                // locale and then "1250", and only digits reach the money
                                // document.
                                Interface_Compras.txt_produto_valor_mva_saida.setText(String.format("%.02f", rs.getDouble("PRODUTO_MVA")).replaceAll("[^0-9]", ""));

                                Interface_Compras.txt_produto_comissao.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_comissao.setText(String.format("%.02f", rs.getDouble("PRODUTO_COMISSAO")).replaceAll("[^0-9]", ""));

                                Interface_Compras.txt_produto_valor_venda.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_valor_venda.setText(String.format("%.02f", rs.getDouble("PRODUTO_VAL_VENDA")).replaceAll("[^0-9]", ""));

                                Interface_Compras.txt_produto_valor_venda_2.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_valor_venda_2.setText(String.format("%.02f", rs.getDouble("PRODUTO_VAL_VENDA_2")).replaceAll("[^0-9]", ""));

                                Interface_Compras.txt_produto_valor_venda_3.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_valor_venda_3.setText(String.format("%.02f", rs.getDouble("PRODUTO_VAL_VENDA_3")).replaceAll("[^0-9]", ""));

                                Interface_Compras.txt_produto_valor_venda_4.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_valor_venda_4.setText(String.format("%.02f", rs.getDouble("PRODUTO_VAL_VENDA_4")).replaceAll("[^0-9]", ""));

                                Interface_Compras.txt_produto_valor_venda_5.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_valor_venda_5.setText(String.format("%.02f", rs.getDouble("PRODUTO_VAL_VENDA_5")).replaceAll("[^0-9]", ""));

                                if (rs.getString("PRODUTO_MOD_ICMS") != null) {
                                    // The stored number is used directly as the combo index, so it
                                    // must lie between -1 and the item count minus one; otherwise
                                    // JComboBox throws IllegalArgumentException, which the
                                    // SQLException handlers here do not catch.
                                    Interface_Compras.txt_produto_mod_icms_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_ICMS"));
                                }

                                if (rs.getString("PRODUTO_MOD_ICMSST") != null) {
                                    Interface_Compras.txt_produto_mod_icms_st_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_ICMSST"));
                                }

                                // A second connection is opened while the outer result set is
                                // still open, to turn the stored aliquot id into the value text
                                // shown in the combo box.
                                if (rs.getString("PRODUTO_ALIQ_ICMS") != null) {
                                    try {
                                        try (Connection con = CD_Conexoes_Externas.GetConnectionFB()) {
                                            try (PreparedStatement PS = con.prepareStatement("select PRODUTO_ALIQ_VALOR from PRODUTOS_ALIQUOTAS where PRODUTO_ALIQ_ID='" + rs.getInt("PRODUTO_ALIQ_ICMS") + "'")) {
                                                try (ResultSet rsa = PS.executeQuery()) {
                                                    if (rsa.next()) {
                                                        Interface_Compras.txt_produto_aliq_icms.setSelectedItem(rsa.getString("PRODUTO_ALIQ_VALOR"));
                                                    }
                                                }
                                            }
                                        }
                                    } catch (SQLException sqlExc) {
                                        Class_Save_Erros.Save_Erros("COMPRAS", "CD_CLASS_BUSCA_DIRETA", sqlExc.toString());
                                        IbrOptionpane.Show(null, "Filtro_Produtos error :" + sqlExc.toString());
                                        sqlExc.printStackTrace();
                                    }
                                }

                                Interface_Compras.txt_produto_reducao_icms_saida.setDocument(new Class_Tres_Casas_Document());
                                // Three decimals are kept for reductions, so 2.5 becomes "2.500"
                                // and then "2500" before it goes into the three-place document.
                                Interface_Compras.txt_produto_reducao_icms_saida.setText(String.format("%.03f", rs.getDouble("PRODUTO_RED_ICMS")).replaceAll("[^0-9]", ""));

                                // The ICMS ST aliquot is resolved the same way as the ICMS one
                                // above, with its own connection and error handling.
                                if (rs.getString("PRODUTO_ALIQ_ICMSST") != null) {
                                    try {
                                        try (Connection con = CD_Conexoes_Externas.GetConnectionFB()) {
                                            try (PreparedStatement PS = con.prepareStatement("select PRODUTO_ALIQ_VALOR from PRODUTOS_ALIQUOTAS where PRODUTO_ALIQ_ID='" + rs.getInt("PRODUTO_ALIQ_ICMSST") + "'")) {
                                                try (ResultSet rsa = PS.executeQuery()) {
                                                    if (rsa.next()) {
                                                        Interface_Compras.txt_produto_aliq_icms_st.setSelectedItem(rsa.getString("PRODUTO_ALIQ_VALOR"));
                                                    }
                                                }
                                            }
                                        }
                                    } catch (SQLException sqlExc) {
                                        Class_Save_Erros.Save_Erros("COMPRAS", "CD_CLASS_BUSCA_DIRETA", sqlExc.toString());
                                        IbrOptionpane.Show(null, "Filtro_Produtos error : " + sqlExc.toString());
                                        sqlExc.printStackTrace();
                                    }
                                }

                                Interface_Compras.txt_produto_reducao_icms_st_saida.setDocument(new Class_Tres_Casas_Document());
                                Interface_Compras.txt_produto_reducao_icms_st_saida.setText(String.format("%.03f", rs.getDouble("PRODUTO_RED_ICMSST")).replaceAll("[^0-9]", ""));

                                // The PIS, COFINS and IPI mode columns are used as combo indexes
                                // in the same way as the ICMS modes, with the same range rule.
                                if (rs.getString("PRODUTO_MOD_PIS") != null) {
                                    Interface_Compras.txt_produto_mod_pis_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_PIS"));
                                }

                                Interface_Compras.txt_produto_aliq_pis_saida.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_aliq_pis_saida.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_PIS")).replaceAll("[^0-9]", ""));

                                Interface_Compras.txt_produto_aliq_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_aliq_pis_st_entrada.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_PISST")).replaceAll("[^0-9]", ""));

                                if (rs.getString("PRODUTO_MOD_COFINS") != null) {
                                    Interface_Compras.txt_produto_mod_cofins_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_COFINS"));
                                }

                                Interface_Compras.txt_produto_aliq_cofins_saida.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_aliq_cofins_saida.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_COFINS")).replaceAll("[^0-9]", ""));

                                Interface_Compras.txt_produto_aliq_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_aliq_cofins_st_entrada.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_COFINSST")).replaceAll("[^0-9]", ""));

                                if (rs.getString("PRODUTO_MOD_IPI") != null) {
                                    Interface_Compras.txt_produto_mod_ipi_saida.setSelectedIndex(rs.getInt("PRODUTO_MOD_IPI"));
                                }

                                Interface_Compras.txt_produto_aliq_ipi_saida.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_aliq_ipi_saida.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_IPI")).replaceAll("[^0-9]", ""));

                                Interface_Compras.txt_produto_aliq_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
                                Interface_Compras.txt_produto_aliq_ipi_st_entrada.setText(String.format("%.02f", rs.getDouble("PRODUTO_ALIQ_IPIST")).replaceAll("[^0-9]", ""));

                                Interface_Compras.txt_produto_codigo_enq_ipi_saida.setText(rs.getString("PRODUTO_CODIGO_IPI"));
                                Interface_Compras.txt_produto_classe_ipi_saida.setText(rs.getString("PRODUTO_CLASSE_IPI"));

                                if (!rs.getString("PRODUTO_INF_ADD").trim().isEmpty()) {
                                    Interface_Compras.txt_produto_inf_add.setText(rs.getString("PRODUTO_INF_ADD"));
                                }

                                Interface_Compras.txt_produto_dias_vencimento.setText(rs.getString("PRODUTO_VENCIMENTO_DIAS"));

                                // The current cost is copied only when PUXAR_CUSTO_COMPRA is
                                // exactly "S"; otherwise the unit cost field keeps whatever it
                                // held.
                                if (Class_Variaveis_Compras.PUXAR_CUSTO_COMPRA.equals("S")) {
                                    Interface_Compras.txt_produto_custo_unitario.setDocument(new Class_Dinheiro_Document());
                                    Interface_Compras.txt_produto_custo_unitario.setText(String.format("%.02f", rs.getDouble("PRODUTO_CUSTO_ATUAL")).replaceAll("[^0-9]", ""));
                                }

                                // BAR_CODE runs after the barcode field has been filled, so it
                                // colours the stored barcode or, if that was blank, the typed one.
                                BAR_CODE();
                                Class_Habilita_Desabilita_Campos.Habilita_Campos(true);

                                // Focus moves to the quantity field once the product has loaded
                                // and the fields have been enabled.
                                Interface_Compras.txt_produto_quantidade.grabFocus();
                            } else {
                                // On a miss the product fields are cleared, then the saved barcode
                                // is written back and selected, so new typing replaces it.
                                Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
                                Interface_Compras.txt_produto_barras.setText(barras);
                                Interface_Compras.txt_produto_barras.selectAll();
                            }
                        }
                    }
                }
            } else {
                // This branch is reached only for an unknown search mode; no query runs and no
                // fields are cleared, only the barcode text is restored and selected.
                Interface_Compras.txt_produto_barras.setText(barras);
                Interface_Compras.txt_produto_barras.selectAll();
            }

            // Resetting here makes the general filter the default for the next call; an
            // SQLException jumps past this line and leaves the mode as it was.
            search = null;

        } catch (SQLException excSql) {
            // Failures of the main connection, query or row reading stop the load, and fields
            // already filled stay as they are.
            Class_Save_Erros.Save_Erros("COMPRAS", "CD_CLASS_BUSCA_DIRETA", excSql.toString());
            IbrOptionpane.Show(null, "Filtro_Produtos error : " + excSql.toString());
        }
    }

    /**
     * Sets the colour of the barcode field: green (#339900) when Class_Verifica_Bar_Code.Bar_Code
     * accepts the digits, red when it rejects them or when anything other than digits and
     * whitespace is present.
     */
    private static void BAR_CODE() {

        // An empty or all-whitespace field is skipped, so its colour stays as it was.
        if (!Interface_Compras.txt_produto_barras.getText().trim().isEmpty()) {
            try {
                // Each run of whitespace is removed, so "789 123" becomes "789123". Only an all-digit
                // result goes on to the check digit test.
                if (Interface_Compras.txt_produto_barras.getText().trim().replaceAll("\\s+", "").matches("^[0-9]*$")) {
                    if (Class_Verifica_Bar_Code.Bar_Code(Interface_Compras.txt_produto_barras.getText().trim().replaceAll("\\s+", ""), 1)) {
                        Interface_Compras.txt_produto_barras.setForeground(Color.decode("#339900"));
                    } else {
                        Interface_Compras.txt_produto_barras.setForeground(Color.RED);
                    }
                } else {
                    Interface_Compras.txt_produto_barras.setForeground(Color.RED);
                }

            } catch (Exception ex) {
                Class_Save_Erros.Save_Erros("COMPRAS", "CD_CLASS_BUSCA_DIRETA", ex.toString());
                IbrOptionpane.Show(null, "Bar_Code error : " + ex.toString());
                ex.printStackTrace();
            }

        }
    }
}
