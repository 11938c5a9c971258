/*
 * Adds one purchase item to the Swing purchase table, using the product entry fields that
 * Interface_Compras exposes as statics. Adicionar is the entry point. When no product id is filled
 * yet, it resolves one by barcode, by search or by code through the private lookup methods, which
 * write what they find straight back into those shared fields. On a transfer it also replaces the
 * cost and four sale prices with stored values. It then checks description and unit, turns the
 * form's comma-decimal text into dot-decimal strings, appends one positional row to Table and
 * resets the form; SQL failures in the lookups are saved through Class_Save_Erros and shown in a
 * dialog.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.awt.HeadlessException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javax.swing.table.DefaultTableModel;

import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Quantidade_Document;

import static compras.Class_Busca_Direta.Filtro_Produtos;
import static compras.Interface_Compras.*;
import static variaveis.Class_Variaveis_Compras.COD_AUT_INCREMENT;
import static variaveis.Class_Variaveis_Compras.TIPO_BUSCA_ETIQUETA;
import static variaveis.Class_Variaveis_Plugins.CASAS_DECIMAIS_QNT;
import static variaveis.Class_Variaveis_Plugins.CASAS_DECIMAIS_VALOR;

/**
 * Holds no state of its own. All methods are static and read or write the form components imported
 * from Interface_Compras, so results pass between methods through those fields rather than return
 * values, except for the price lookups and New_Codigo.
 */
public class Class_Adiciona_Produto_Table {

    /**
     * transferencia turns on the stored-price lookup below. repet is added when a new code is
     * generated, so repet 0 gives the highest active code plus 1 and repet 1 gives it plus 2.
     */
    protected static void Adicionar(boolean transferencia, Integer repet) {
        // Each price field holds Brazilian-formatted text, so thousand dots are removed and the
        // comma becomes a dot before Double.parseDouble reads it; for example "1.234,56" becomes
        // "1234.56". These five parses sit before the try, so empty or malformed text throws
        // NumberFormatException out of Adicionar instead of reaching the catch below.
        Double custo_atual = Double.parseDouble(txt_produto_custo_unitario.getText().replace(".", "").replace(",", "."));
        Double valor_venda_2 = Double.parseDouble(txt_produto_valor_venda_2.getText().replace(".", "").replace(",", "."));
        Double valor_venda_3 = Double.parseDouble(txt_produto_valor_venda_3.getText().replace(".", "").replace(",", "."));
        Double valor_venda_4 = Double.parseDouble(txt_produto_valor_venda_4.getText().replace(".", "").replace(",", "."));
        Double valor_venda_5 = Double.parseDouble(txt_produto_valor_venda_5.getText().replace(".", "").replace(",", "."));

        try {
            // Lookups run only when no product id is present yet. If an id is already on the form,
            // the typed prices are kept, even when transferencia is true.
            if (txt_produto_id.getText().trim().isEmpty()) {
                if (!txt_produto_barras.getText().trim().isEmpty()) {
                    // The two check boxes pick which table the barcode is searched in. If neither
                    // is selected, the barcode triggers no lookup at all.
                    if (check_produto_final.isSelected()) {
                        // On a match this fills txt_produto_id and possibly the sale price and
                        // fraction fields. With no match the id stays empty, which is exactly what
                        // the next test detects.
                        Filtro_Barras(txt_produto_barras.getText().trim());
                        if (txt_produto_id.getText().trim().isEmpty()) {
                            String codigo_digitado = txt_produto_barras.getText().trim();
                            // Fallback search through Class_Busca_Direta with the typed text.
                            // Success is judged only by whether it left a product id in the form.
                            Filtro_Produtos(codigo_digitado);
                            if (!txt_produto_id.getText().trim().isEmpty()) {
                                // On a fallback match the typed text moves from the barcode field
                                // into the code field. The row then stores it as the code and
                                // leaves the barcode column empty.
                                txt_produto_codigo.setText(codigo_digitado);
                                txt_produto_barras.setText("");
                            } else if (COD_AUT_INCREMENT.equals("S") && !New_Codigo(repet).trim().isEmpty()) {
                                txt_produto_codigo.setText(New_Codigo(repet));
                            }
                        }
                    } else if (check_materia_prima.isSelected()) {
                        // The raw-material lookup only sets the product id; prices, units and
                        // fraction fields stay as typed.
                        Filtro_Barras_Materia_Prima(txt_produto_barras.getText().trim());
                    }
                }
                // On a transfer the product is first resolved by code, but only while the id is
                // still empty and TIPO_BUSCA_ETIQUETA equals "CO". The five prices are then
                // fetched by the code field whether or not that resolution succeeded.
                if (transferencia) {
                    if (txt_produto_id.getText().trim().isEmpty() && TIPO_BUSCA_ETIQUETA.equals("CO")) {
                        Filtro_Codigo(txt_produto_codigo.getText().trim());
                    }
                    // Each lookup returns 0 when no product has that code or the query fails. An
                    // unknown code therefore replaces the typed cost and prices with 0 instead of
                    // keeping them.
                    custo_atual = Filtro_Valor(txt_produto_codigo.getText().trim());
                    valor_venda_2 = Filtro_Valor_2(txt_produto_codigo.getText().trim());
                    valor_venda_3 = Filtro_Valor_3(txt_produto_codigo.getText().trim());
                    valor_venda_4 = Filtro_Valor_4(txt_produto_codigo.getText().trim());
                    valor_venda_5 = Filtro_Valor_5(txt_produto_codigo.getText().trim());
                }
            }
            // An unset expiry date leaves data as the empty string, so that column receives ""
            // rather than null. A chosen date is stored as day/month/year text with a two-digit
            // day and month.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

            String data = "";

            if (txt_produto_data_vencimento.getDate() != null) {
                data = df.format(txt_produto_data_vencimento.getDate());
            }

            // Description is checked first, then unit or product id. Either failure shows a
            // message and adds no row, but values the lookups above already wrote into the fields
            // stay there.
            if (!txt_produto_descricao.getText().trim().isEmpty()) {

                // A resolved product id is accepted in place of a unit id.
                if ((!txt_produto_unidade_id.getText().trim().isEmpty()) || (!txt_produto_id.getText().trim().isEmpty())) {

                    String produto_mp_id = "";
                    String produto_mp_descricao = "";
                    String produto_mp_quantidade = "";

                    // Flattens the raw-material table into three parallel strings, one per column,
                    // with each value followed by " <> ". For rows (7, "A", 2) and (9, "B", 1),
                    // the id string is "7 <> 9 <> " and the quantity string is "2 <> 1 <> ". An
                    // empty table leaves all three as "", and positions in the three strings line
                    // up by row index.
                    for (int i = 0; i < Table_Materia_Prima.getRowCount(); i++) {
                        if (produto_mp_id.trim().isEmpty()) {
                            // The first row starts the strings. The trailing " <> " keeps
                            // produto_mp_id non-empty afterwards, so every later row takes the
                            // else branch and appends.
                            produto_mp_id = String.valueOf(Table_Materia_Prima.getValueAt(i, 0)) + " <> ";
                            produto_mp_descricao = String.valueOf(Table_Materia_Prima.getValueAt(i, 1)) + " <> ";
                            produto_mp_quantidade = String.valueOf(Table_Materia_Prima.getValueAt(i, 2)) + " <> ";
                        } else {
                            produto_mp_id = produto_mp_id + String.valueOf(Table_Materia_Prima.getValueAt(i, 0)) + " <> ";
                            produto_mp_descricao = produto_mp_descricao + String.valueOf(Table_Materia_Prima.getValueAt(i, 1)) + " <> ";
                            produto_mp_quantidade = produto_mp_quantidade + String.valueOf(Table_Materia_Prima.getValueAt(i, 2)) + " <> ";
                        }
                    }
                    
                    // Stored in the row as "N", or as "S" when check_imobilizados is selected.
                    String ATIVO_IMOBILIZADO = "N";

                    // When check_imobilizados is selected, every entry-tax and interstate field is
                    // reset to "0" through a fresh Class_Dinheiro_Document, so the row built below
                    // reads those zeros. Output-side fields, freight and discount fields, and the
                    // tax mode combo boxes are not reset. The reset stays on the form even if a
                    // later step throws.
                    if (check_imobilizados.isSelected()) {
                        ATIVO_IMOBILIZADO = "S";
                        txt_produto_aliq_icms_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_aliq_icms_entrada.setText("0");
                        txt_produto_bc_icms_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_bc_icms_entrada.setText("0");
                        txt_produto_reducao_icms_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_reducao_icms_entrada.setText("0");
                        txt_produto_valor_icms_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_valor_icms_entrada.setText("0");
                        txt_produto_valor_icms_deson_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_valor_icms_deson_entrada.setText("0");
                        txt_produto_aliq_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_aliq_icms_st_entrada.setText("0");
                        txt_produto_bc_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_bc_icms_st_entrada.setText("0");
                        txt_produto_reducao_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_reducao_icms_st_entrada.setText("0");
                        txt_produto_valor_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_valor_icms_st_entrada.setText("0");
                        txt_produto_valor_mva_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_valor_mva_entrada.setText("0");
                        txt_produto_bc_st_retido_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_bc_st_retido_entrada.setText("0");
                        txt_produto_icms_st_retido_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_icms_st_retido_entrada.setText("0");
                        txt_produto_outra_uf_bc_icms.setDocument(new Class_Dinheiro_Document());
                        txt_produto_outra_uf_bc_icms.setText("0");
                        txt_produto_outra_uf_perc_pobreza.setDocument(new Class_Dinheiro_Document());
                        txt_produto_outra_uf_perc_pobreza.setText("0");
                        txt_produto_outra_uf_val_pobreza.setDocument(new Class_Dinheiro_Document());
                        txt_produto_outra_uf_val_pobreza.setText("0");
                        txt_produto_outra_uf_perc_partilha.setDocument(new Class_Dinheiro_Document());
                        txt_produto_outra_uf_perc_partilha.setText("0");
                        txt_produto_outra_uf_aliq_interestadual.setDocument(new Class_Dinheiro_Document());
                        txt_produto_outra_uf_aliq_interestadual.setText("0");
                        txt_produto_outra_uf_val_icms_destino.setDocument(new Class_Dinheiro_Document());
                        txt_produto_outra_uf_val_icms_destino.setText("0");
                        txt_produto_outra_uf_aliq_interna.setDocument(new Class_Dinheiro_Document());
                        txt_produto_outra_uf_aliq_interna.setText("0");
                        txt_produto_outra_uf_val_icms_origem.setDocument(new Class_Dinheiro_Document());
                        txt_produto_outra_uf_val_icms_origem.setText("0");
                        txt_produto_aliq_cofins_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_aliq_cofins_entrada.setText("0");
                        txt_produto_bc_cofins_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_bc_cofins_entrada.setText("0");
                        txt_produto_valor_cofins_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_valor_cofins_entrada.setText("0");
                        txt_produto_aliq_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_aliq_cofins_st_entrada.setText("0");
                        txt_produto_bc_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_bc_cofins_st_entrada.setText("0");
                        txt_produto_valor_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_valor_cofins_st_entrada.setText("0");
                        txt_produto_aliq_pis_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_aliq_pis_entrada.setText("0");
                        txt_produto_bc_pis_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_bc_pis_entrada.setText("0");
                        txt_produto_valor_pis_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_valor_pis_entrada.setText("0");
                        txt_produto_aliq_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_aliq_pis_st_entrada.setText("0");
                        txt_produto_bc_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_bc_pis_st_entrada.setText("0");
                        txt_produto_valor_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_valor_pis_st_entrada.setText("0");
                        txt_produto_aliq_ipi_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_aliq_ipi_entrada.setText("0");
                        txt_produto_bc_ipi_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_bc_ipi_entrada.setText("0");
                        txt_produto_valor_ipi_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_valor_ipi_entrada.setText("0");
                        txt_produto_aliq_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_aliq_ipi_st_entrada.setText("0");
                        txt_produto_bc_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_bc_ipi_st_entrada.setText("0");
                        txt_produto_valor_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
                        txt_produto_valor_ipi_st_entrada.setText("0");
                    }

                    // These two parses are inside the try, unlike the ones at the top. Malformed
                    // cost-per-unit or promotion text is therefore caught, logged and shown, and
                    // no row is added.
                    Double custo_fracionado = Double.parseDouble(txt_produto_custo_und.getText().replace(".", "").replace(",", "."));
                    Double valor_promo = Double.parseDouble(txt_produto_valor_promo.getText().replace(".", "").replace(",", "."));
                    String Compra_Mista = "";

                    // Compra_Mista is "MP" when check_prod_materia_prima is selected and ""
                    // otherwise.
                    if (check_prod_materia_prima.isSelected()) {
                        Compra_Mista = "MP";
                    }

                    // Assumes Table is backed by a DefaultTableModel. Any other model type makes
                    // this cast throw ClassCastException, which the catch does not handle.
                    DefaultTableModel table = (DefaultTableModel) Table.getModel();
                    // Finds the position of " –" in the selected production type; the row keeps
                    // only the text before it, so "2 – X" stores "2". An item without that
                    // separator, or no selection (which becomes "null"), gives -1. substring(0,
                    // -1) then throws StringIndexOutOfBoundsException, which escapes the catch.
                    int index = String.valueOf(txt_produto_tipo_producao.getSelectedItem()).indexOf(" –");

                    // The array is positional: element n lands in column n of the model.
                    // DefaultTableModel pads a short row with nulls or drops extra values to fit
                    // the column count, so adding, removing or reordering an element silently
                    // shifts every later column. Values built with String.format rely on the
                    // default locale using a comma decimal separator; for example, 12.5 at two
                    // places gives "12,50" and then "12.50". Cost, unit cost and promotion price
                    // use CASAS_DECIMAIS_VALOR places, and sale prices 2 to 5 always use two.
                    table.addRow(new Object[]{
                        txt_produto_codigo.getText(),
                        txt_produto_barras.getText(),
                        txt_produto_descricao.getText(),
                        txt_produto_grupo_id.getText(),
                        txt_produto_subgrupo_id.getText(),
                        txt_produto_marca.getText(),
                        txt_produto_modelo.getText(),
                        txt_produto_cst_saida.getSelectedItem(),
                        txt_produto_cfop_saida.getSelectedItem(),
                        txt_produto_unidade_id.getText(),
                        txt_produto_ncm.getText(),
                        txt_produto_cest.getText(),
                        txt_produto_quantidade.getText().replace(".", "").replace(",", "."),
                        String.format("%.0" + CASAS_DECIMAIS_VALOR + "f", custo_atual).replace(".", "").replace(",", "."),
                        txt_produto_valor_venda.getText().replace(".", "").replace(",", "."),
                        txt_produto_margem_lucro.getText().replace(".", "").replace(",", "."),
                        txt_produto_comissao.getText().replace(".", "").replace(",", "."),
                        (txt_produto_mod_icms_entrada.getSelectedIndex()),
                        txt_produto_aliq_icms_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_bc_icms_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_reducao_icms_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_icms_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_icms_deson_entrada.getText().replace(".", "").replace(",", "."),
                        (txt_produto_mod_icms_st_entrada.getSelectedIndex()),
                        txt_produto_aliq_icms_st_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_bc_icms_st_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_reducao_icms_st_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_icms_st_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_mva_entrada.getText().replace(".", "").replace(",", "."),
                        (txt_produto_mod_cofins_entrada.getSelectedIndex()),
                        txt_produto_aliq_cofins_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_bc_cofins_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_cofins_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_aliq_cofins_st_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_bc_cofins_st_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_cofins_st_entrada.getText().replace(".", "").replace(",", "."),
                        (txt_produto_mod_pis_entrada.getSelectedIndex()),
                        txt_produto_aliq_pis_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_bc_pis_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_pis_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_aliq_pis_st_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_bc_pis_st_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_pis_st_entrada.getText().replace(".", "").replace(",", "."),
                        (txt_produto_mod_ipi_entrada.getSelectedIndex()),
                        txt_produto_aliq_ipi_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_bc_ipi_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_ipi_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_aliq_ipi_st_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_bc_ipi_st_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_ipi_st_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_classe_ipi_entrada.getText(),
                        txt_produto_codigo_enq_ipi_entrada.getText(),
                        txt_produto_valor_frete.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_desconto.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_seguro.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_ii.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_outras_desp.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_tributos.getText().replace(".", "").replace(",", "."),
                        txt_produto_origem.getSelectedItem(),
                        txt_produto_codigo_comb.getText(),
                        txt_produto_numero_lote.getText(), data,
                        String.format("%.02f", valor_venda_2).replace(".", "").replace(",", "."),
                        String.format("%.02f", valor_venda_3).replace(".", "").replace(",", "."),
                        String.format("%.02f", valor_venda_4).replace(".", "").replace(",", "."),
                        String.format("%.02f", valor_venda_5).replace(".", "").replace(",", "."),
                        txt_produto_inf_add.getText(),
                        local_image,
                        txt_produto_id.getText(),
                        produto_mp_id,
                        produto_mp_descricao,
                        produto_mp_quantidade,
                        txt_produto_dias_vencimento.getText(),
                        txt_produto_cst_entrada.getSelectedItem(),
                        txt_produto_cfop_entrada.getSelectedItem(),
                        txt_produto_mod_icms_saida.getSelectedIndex(),
                        txt_produto_aliq_icms.getSelectedIndex(),
                        txt_produto_reducao_icms_saida.getText().replace(".", "").replace(",", "."),
                        txt_produto_mod_icms_st_saida.getSelectedIndex(),
                        txt_produto_aliq_icms_st.getSelectedIndex(),
                        txt_produto_reducao_icms_st_saida.getText().replace(".", "").replace(",", "."),
                        txt_produto_valor_mva_saida.getText().replace(".", "").replace(",", "."),
                        txt_produto_mod_ipi_saida.getSelectedIndex(),
                        txt_produto_aliq_ipi_saida.getText().replace(".", "").replace(",", "."),
                        txt_produto_classe_ipi_saida.getText(),
                        txt_produto_codigo_enq_ipi_saida.getText(),
                        txt_produto_mod_cofins_saida.getSelectedIndex(),
                        txt_produto_aliq_cofins_saida.getText().replace(".", "").replace(",", "."),
                        txt_produto_mod_pis_saida.getSelectedIndex(),
                        txt_produto_aliq_pis_saida.getText().replace(".", "").replace(",", "."),
                        ATIVO_IMOBILIZADO,
                        txt_produto_outra_uf_bc_icms.getText().replace(".", "").replace(",", "."),
                        txt_produto_outra_uf_perc_pobreza.getText().replace(".", "").replace(",", "."),
                        txt_produto_outra_uf_val_pobreza.getText().replace(".", "").replace(",", "."),
                        txt_produto_outra_uf_perc_partilha.getText().replace(".", "").replace(",", "."),
                        txt_produto_outra_uf_aliq_interestadual.getText().replace(".", "").replace(",", "."),
                        txt_produto_outra_uf_val_icms_destino.getText().replace(".", "").replace(",", "."),
                        txt_produto_outra_uf_aliq_interna.getText().replace(".", "").replace(",", "."),
                        txt_produto_outra_uf_val_icms_origem.getText().replace(".", "").replace(",", "."),
                        String.valueOf(txt_produto_tipo_producao.getSelectedItem()).substring(0, index),
                        txt_produto_unidade_saida_id.getText(),
                        txt_produto_unidades_fracionadas.getText().replace(".", "").replace(",", "."),
                        String.format("%.0" + CASAS_DECIMAIS_VALOR + "f", custo_fracionado).replace(".", "").replace(",", "."),
                        txt_produto_qnt_promo.getText().replace(".", "").replace(",", "."),
                        String.format("%.0" + CASAS_DECIMAIS_VALOR + "f", valor_promo).replace(".", "").replace(",", "."),
                        txt_produto_bc_st_retido_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_icms_st_retido_entrada.getText().replace(".", "").replace(",", "."),
                        txt_produto_cod_fiscal.getText(),
                        Compra_Mista,
                        txt_produto_real.getText().replace(".", "").replace(",", ".")});

                    // These follow-up calls run only once the row is in the model. An exception
                    // while building the row skips all of them, leaving the typed fields in place
                    // for correction.
                    Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
                    Class_Soma_Totais.Somar_Totais();
                    Class_Habilita_Desabilita_Campos.Habilita_Campos(true);
                    txt_produto_descricao.grabFocus();

                } else {
                    // Reached when both the unit id and the product id are empty.
                    IbrOptionpane.Show(null, "Informe a unidade de medida do produto!");
                }
            } else {
                IbrOptionpane.Show(null, "Informe uma descrição para o produto!");
            }

        } catch (NumberFormatException | HeadlessException e) {
            // Only NumberFormatException and HeadlessException are caught here. The error is
            // printed, saved under the "COMPRAS" module tag and shown, and Adicionar returns
            // without adding a row.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ADICIONA_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, "Adicionar error : " + e.toString());
        }
    }

    /**
     * Looks a product up by exact barcode and copies its id and sale price into the form. Only the
     * first matching row is used, and no match leaves every field untouched.
     */
    private static void Filtro_Barras(String info) {
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_ID, PRODUTO_VAL_VENDA, PRODUTO_UND, PRODUTO_QNT_CAIXA from PRODUTOS where PRODUTO_BARRAS=?")) {
            Pstmt.setString(1, info);
            try (ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    txt_produto_id.setText(rs.getString(1));
                    txt_produto_valor_venda.setDocument(new Class_Dinheiro_Document());
                    // The stored price is formatted with two decimals and cut down to digits only
                    // before it is written. For example, 12.5 becomes "12,50" (or "12.50",
                    // depending on locale) and then "1250". A fresh Class_Dinheiro_Document
                    // replaces the field's document first, so the digits go into that document.
                    txt_produto_valor_venda.setText(String.format("%.02f",
                            rs.getDouble(2)).replaceAll("[^0-9]", ""));
                    // Unit and fraction fields are filled only when PRODUTO_QNT_CAIXA is positive.
                    // Zero, a negative value or SQL NULL (which getDouble reads as 0) leaves them
                    // as they were and skips CUSTO().
                    if (rs.getDouble(4) > 0) {
                        txt_produto_unidade_saida_id.setText(rs.getString(3));
                        txt_produto_unidades_fracionadas.setDocument(new Class_Quantidade_Document());
                        // Same digits-only step as the price, but with CASAS_DECIMAIS_QNT decimal
                        // places.
                        txt_produto_unidades_fracionadas.setText(String.format("%.0" + CASAS_DECIMAIS_QNT + "f",
                                rs.getDouble(4)).replaceAll("[^0-9]", ""));
                        // Runs only on this positive-quantity path, after the fraction fields have
                        // been written.
                        CUSTO();
                    }
                }
            }
        } catch (SQLException e) {
            // The error is saved and shown without a stack trace print. The caller then carries on
            // with whatever fields were already set.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ADICIONA_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, "Filtro_Barras error : " + e.toString());
        }
    }

    /**
     * Resolves a product by its code. It fills the id and, when PRODUTO_QNT_CAIXA is positive, the
     * output unit and fraction fields; unlike Filtro_Barras it leaves the sale price alone and
     * never calls CUSTO().
     */
    private static void Filtro_Codigo(String info) {
        try {
            // The query runs only when TIPO_BUSCA_ETIQUETA equals "CO"; any other value makes this
            // method do nothing.
            if (TIPO_BUSCA_ETIQUETA.equals("CO")) {
                try (Connection conn = Class_Conexao.GetConnection();
                        PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_ID, PRODUTO_UND, PRODUTO_QNT_CAIXA from PRODUTOS where PRODUTO_CODIGO=?")) {
                    Pstmt.setString(1, info);
                    try (ResultSet rs = Pstmt.executeQuery()) {
                        if (rs.next()) {
                            txt_produto_id.setText(rs.getString(1));
                            if (rs.getDouble(3) > 0) {
                                txt_produto_unidade_saida_id.setText(rs.getString(2));
                                txt_produto_unidades_fracionadas.setDocument(new Class_Quantidade_Document());
                                txt_produto_unidades_fracionadas.setText(String.format("%.0" + CASAS_DECIMAIS_QNT + "f",
                                        rs.getDouble(3)).replaceAll("[^0-9]", ""));
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ADICIONA_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, "Filtro_Codigo error : " + e.toString());
        }
    }

    /**
     * Searches PRODUTOS_MAT_PRIMA by barcode and sets only txt_produto_id, from PRODUTO_MP_ID. The
     * row then carries that id in the same column used for ids found in PRODUTOS.
     */
    private static void Filtro_Barras_Materia_Prima(String info) {
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_MP_ID from PRODUTOS_MAT_PRIMA where PRODUTO_MP_BARRAS=?")) {
            Pstmt.setString(1, info);
            try (ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    txt_produto_id.setText(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ADICIONA_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, "Filtro_Barras_Materia_Prima error : " + e.toString());
        }
    }

    /**
     * Returns PRODUTO_CUSTO_ATUAL for the given code, or 0 when no row matches or the query fails.
     * Only the first matching row is read.
     */
    private static double Filtro_Valor(String info) {
        double valor = 0;
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_CUSTO_ATUAL from PRODUTOS where PRODUTO_CODIGO=?")) {
            Pstmt.setString(1, info);
            try (ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    // getDouble reads SQL NULL as 0, so a product with no stored cost looks the
                    // same as a missing product.
                    valor = rs.getDouble(1);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ADICIONA_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, "Filtro_Valor error : " + e.toString());
        }
        return valor;
    }

    /**
     * Same lookup pattern for PRODUTO_VAL_VENDA_2, returning 0 for no match, NULL or failure.
     */
    private static double Filtro_Valor_2(String info) {
        double valor = 0;
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_VAL_VENDA_2 from PRODUTOS where PRODUTO_CODIGO=?")) {
            Pstmt.setString(1, info);
            try (ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    valor = rs.getDouble(1);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ADICIONA_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, "Filtro_Filtro_Valor_2 error : " + e.toString());
        }
        return valor;
    }

    /**
     * Same lookup pattern for PRODUTO_VAL_VENDA_3, returning 0 for no match, NULL or failure.
     */
    private static double Filtro_Valor_3(String info) {
        double valor = 0;
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_VAL_VENDA_3 from PRODUTOS where PRODUTO_CODIGO=?")) {
            Pstmt.setString(1, info);
            try (ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    valor = rs.getDouble(1);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ADICIONA_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, "Filtro_Valor_3 error : " + e.toString());
        }
        return valor;
    }

    /**
     * Same lookup pattern for PRODUTO_VAL_VENDA_4, returning 0 for no match, NULL or failure.
     */
    private static double Filtro_Valor_4(String info) {
        double valor = 0;
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_VAL_VENDA_4 from PRODUTOS where PRODUTO_CODIGO=?")) {
            Pstmt.setString(1, info);
            try (ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    valor = rs.getDouble(1);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ADICIONA_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, "Filtro_Valor_4 error : " + e.toString());
        }
        return valor;
    }

    /**
     * Same lookup pattern for PRODUTO_VAL_VENDA_5, returning 0 for no match, NULL or failure.
     */
    private static double Filtro_Valor_5(String info) {
        double valor = 0;
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_VAL_VENDA_5 from PRODUTOS where PRODUTO_CODIGO=?")) {
            Pstmt.setString(1, info);
            try (ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    valor = rs.getDouble(1);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ADICIONA_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, "Filtro_Valor_5 error : " + e.toString());
        }
        return valor;
    }
    
    /**
     * Builds the next product code from the highest numeric code among products whose
     * PRODUTO_ATIVO is "S": that code plus repet plus 1. For example, highest 120 with repet 2
     * gives "123". Returns "" when there are no such products or the query fails, and the caller
     * then leaves the code field unchanged.
     */
    private static String New_Codigo(Integer repet) {
        String New_Codigo = "";
        // Ordering by CAST to INTEGER sorts codes numerically, so "100" ranks above "99", where
        // text ordering would put "99" first. Only the first row of the result is read.
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_CODIGO from PRODUTOS where PRODUTO_ATIVO ='S' order by CAST(PRODUTO_CODIGO as INTEGER) desc")) {
            try (ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    // repet is an Integer and is unboxed here. A null repet throws
                    // NullPointerException, which the catch below does not cover.
                    New_Codigo = String.valueOf(rs.getInt("PRODUTO_CODIGO") + repet + 1);
                }
            }
        } catch (SQLException | NumberFormatException e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ADICIONA_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, e.toString());
        }
        return New_Codigo;
    }
}
