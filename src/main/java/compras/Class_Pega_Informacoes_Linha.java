/*
 * Copies the selected row of a purchases item table into the product edit form held in static
 * fields of Interface_Compras, and the selected row of a second table into a smaller form.
 * Pega_Informacoes reads cells by fixed column index and turns money and quantity cells into digit
 * strings under fresh input documents. It matches code combos by prefix and mode combos by index,
 * and fetches group and subgroup descriptions through getData. It also rebuilds the picture and
 * the raw material sub-table, and may call CUSTO at the end. Pega_Informacoes_Desm does the same
 * for a six-column row. Each method saves its errors through Class_Save_Erros and shows them in a
 * dialog.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Dinheiro_Varias_Casas_Document;
import plugins.Class_Quantidade_Document;
import plugins.Class_Tres_Casas_Document;

import variaveis.Class_Variaveis_Plugins;

/**
 * Holds only static methods and no state of its own, so every read and write acts on whatever form
 * and tables Interface_Compras currently holds.
 */
public class Class_Pega_Informacoes_Linha {

    /**
     * Reads cells from column 0 up to column 109, so the table model needs at least 110 columns,
     * and the indexes here must match the way rows are built. Money, rate and quantity cells are
     * stripped to digits and placed in a new document. Code combos are matched by prefix and mode
     * combos by numeric index. Only number and date parse failures are caught.
     */
    protected static void Pega_Informacoes() {

        // getSelectedRow gives -1 when nothing is selected, and every getValueAt below uses this
        // value as it is, so callers are expected to run this only after a row has been picked.
        int row = Interface_Compras.Table.getSelectedRow();

        try {

            // Used only for the date cell at column 61. The text must be day/month/year with
            // slashes, or parse throws ParseException, which the catch at the end handles.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

            // Clearing runs before any field is written, so whatever it resets is then overwritten
            // by this row's values and never the other way round.
            Class_Limpar_Campos_Produto.Limpar_Campos_Produto();

            // String.valueOf on a cell object turns a null cell into the text "null", so the plain
            // text fields here show that word for missing cells rather than staying blank.
            Interface_Compras.txt_produto_codigo.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 0)));
            Interface_Compras.txt_produto_barras.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 1)));
            Interface_Compras.txt_produto_descricao.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 2)));
            // The same description also goes into the Desm form field, which Pega_Informacoes_Desm
            // writes as well; whichever method runs last decides its content.
            Interface_Compras.txt_produto_descricao_desm.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 2)));

            Interface_Compras.txt_produto_grupo_id.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 3)));
            // A blank group id skips the database call and empties the description. A non-blank id
            // is passed to getData, which returns "" when no group row matches.
            if (!String.valueOf(Interface_Compras.Table.getValueAt(row, 3)).trim().isEmpty()) {
                Interface_Compras.txt_produto_grupo_desc.setText(getData("PRODUTOS_GRUPOS", "PRODUTO_GRUPO_ID", "PRODUTO_GRUPO_DESCR", String.valueOf(Interface_Compras.Table.getValueAt(row, 3))));
            } else {
                Interface_Compras.txt_produto_grupo_desc.setText("");
            }

            Interface_Compras.txt_produto_subgrupo_id.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 4)));
            // Follows the same rule as the group: a blank subgroup id clears the description,
            // otherwise getData looks it up in the subgroup table.
            if (!String.valueOf(Interface_Compras.Table.getValueAt(row, 4)).trim().isEmpty()) {
                Interface_Compras.txt_produto_subgrupo_desc.setText(getData("PRODUTOS_SUBGRUPOS", "PRODUTO_SUBGRUPO_ID", "PRODUTO_SUBGRUPO_DESCR", String.valueOf(Interface_Compras.Table.getValueAt(row, 4))));
            } else {
                Interface_Compras.txt_produto_subgrupo_desc.setText("");
            }

            Interface_Compras.txt_produto_marca.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 5)));
            Interface_Compras.txt_produto_modelo.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 6)));

            // Selects the output CST item whose first three characters equal the first three of
            // column 7, so a cell starting "060" selects an item starting "060". The loop has no
            // break, so when several items share the prefix the last one wins. When none match,
            // the selection stays as it was.
            for (int i = 0; i < Interface_Compras.txt_produto_cst_saida.getItemCount(); i++) {
                if (String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(i)).length() >= 3 && String.valueOf(Interface_Compras.Table.getValueAt(row, 7)).length() >= 3) {
                    if (String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(i)).substring(0, 3).equals(String.valueOf(Interface_Compras.Table.getValueAt(row, 7)).substring(0, 3))) {
                        Interface_Compras.txt_produto_cst_saida.setSelectedIndex(i);
                    }
                }
            }

            // Uses the same prefix match on four characters for the output CFOP from column 8.
            // Items or cells shorter than four characters are skipped, which also keeps substring
            // from throwing.
            for (int i = 0; i < Interface_Compras.txt_produto_cfop_saida.getItemCount(); i++) {
                if (String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(i)).length() >= 4 && String.valueOf(Interface_Compras.Table.getValueAt(row, 8)).length() >= 4) {
                    if (String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(i)).substring(0, 4).equals(String.valueOf(Interface_Compras.Table.getValueAt(row, 8)).substring(0, 4))) {
                        Interface_Compras.txt_produto_cfop_saida.setSelectedIndex(i);
                    }
                }
            }

            Interface_Compras.txt_produto_unidade_id.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 9)));
            // IDS_UNIDADE and NAMES_UNIDADE are used here as parallel lists: the position of the
            // id in the first picks the display name in the second, so an id at index 4 selects
            // the name at index 4. An unknown id clears the combo with index -1.
            if (Class_Seleciona_Combo_Box.IDS_UNIDADE.contains(String.valueOf(Interface_Compras.Table.getValueAt(row, 9)))) {
                Interface_Compras.txt_produto_unidade.setSelectedItem(Class_Seleciona_Combo_Box.NAMES_UNIDADE.get(Class_Seleciona_Combo_Box.IDS_UNIDADE.indexOf(String.valueOf(Interface_Compras.Table.getValueAt(row, 9)))));
            } else {
                Interface_Compras.txt_produto_unidade.setSelectedIndex(-1);
            }
            Interface_Compras.txt_produto_ncm.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 10)));
            Interface_Compras.txt_produto_cest.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 11)));

            // setDocument comes before setText so that the digits land in the new document. The
            // text is reduced to digits first, so "1.234,56" reaches the document as "123456".
            Interface_Compras.txt_produto_quantidade.setDocument(new Class_Quantidade_Document());
            Interface_Compras.txt_produto_quantidade.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 12)).replaceAll("[^0-9]", ""));
            // Unit cost gets its own document class, different from the one used by the other
            // money fields, and it receives the same digit-only text.
            Interface_Compras.txt_produto_custo_unitario.setDocument(new Class_Dinheiro_Varias_Casas_Document());
            Interface_Compras.txt_produto_custo_unitario.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 13)).replaceAll("[^0-9]", ""));
            // Sale price from column 14 feeds both the main form and the Desm sale field. Each
            // field gets its own new document instance, so the two fields never share one model.
            Interface_Compras.txt_produto_valor_venda.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_venda_desm.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_venda.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 14)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_venda_desm.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 14)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_margem_lucro.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_margem_lucro.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 15)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_comissao.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_comissao.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 16)).replaceAll("[^0-9]", ""));

            // Mode combos treat the cell as a zero-based index, so a cell of "2" selects the third
            // item. The null and digit checks skip empty cells. A cell holding digits plus other
            // text, such as "2 - x", passes the check but makes parseInt throw
            // NumberFormatException, which jumps to the catch and leaves every later field
            // unfilled.
            if (Interface_Compras.Table.getValueAt(row, 17) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 17)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_mod_icms_entrada.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 17))));
                }
            }
            Interface_Compras.txt_produto_aliq_icms_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_aliq_icms_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 18)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_bc_icms_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_bc_icms_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 19)).replaceAll("[^0-9]", ""));
            // Reduction percentages use a three-place document instead of the money document, and
            // they receive the same digit-only text.
            Interface_Compras.txt_produto_reducao_icms_entrada.setDocument(new Class_Tres_Casas_Document());
            Interface_Compras.txt_produto_reducao_icms_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 20)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_icms_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_icms_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 21)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_icms_deson_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_icms_deson_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 22)).replaceAll("[^0-9]", ""));

            // Applies the same index rule as the input ICMS mode, this time for the ICMS ST mode
            // at column 23.
            if (Interface_Compras.Table.getValueAt(row, 23) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 23)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_mod_icms_st_entrada.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 23))));
                }
            }
            Interface_Compras.txt_produto_aliq_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_aliq_icms_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 24)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_bc_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_bc_icms_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 25)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_reducao_icms_st_entrada.setDocument(new Class_Tres_Casas_Document());
            Interface_Compras.txt_produto_reducao_icms_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 26)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_icms_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 27)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_mva_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_mva_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 28)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_bc_st_retido_entrada.setDocument(new Class_Dinheiro_Document());
            // Retained ST base and value come from columns 105 and 106, out of sequence with the
            // neighbouring columns 24 to 28, so the column order cannot be inferred from the form
            // layout.
            Interface_Compras.txt_produto_bc_st_retido_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 105)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_icms_st_retido_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_icms_st_retido_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 106)).replaceAll("[^0-9]", ""));

            // The COFINS, PIS and IPI input blocks each follow one pattern: a mode combo set by
            // index, then rate, base and value fields, then the ST variants on the next three
            // columns.
            if (Interface_Compras.Table.getValueAt(row, 29) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 29)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_mod_cofins_entrada.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 29))));
                }
            }
            Interface_Compras.txt_produto_aliq_cofins_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_aliq_cofins_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 30)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_bc_cofins_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_bc_cofins_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 31)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_cofins_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_cofins_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 32)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_aliq_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_aliq_cofins_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 33)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_bc_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_bc_cofins_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 34)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_cofins_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 35)).replaceAll("[^0-9]", ""));

            if (Interface_Compras.Table.getValueAt(row, 36) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 36)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_mod_pis_entrada.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 36))));
                }
            }
            Interface_Compras.txt_produto_aliq_pis_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_aliq_pis_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 37)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_bc_pis_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_bc_pis_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 38)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_pis_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_pis_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 39)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_aliq_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_aliq_pis_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 40)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_bc_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_bc_pis_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 41)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_pis_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 42)).replaceAll("[^0-9]", ""));

            if (Interface_Compras.Table.getValueAt(row, 43) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 43)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_mod_ipi_entrada.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 43))));
                }
            }
            Interface_Compras.txt_produto_aliq_ipi_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_aliq_ipi_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 44)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_bc_ipi_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_bc_ipi_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 45)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_ipi_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_ipi_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 46)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_aliq_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_aliq_ipi_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 47)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_bc_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_bc_ipi_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 48)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_ipi_st_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 49)).replaceAll("[^0-9]", ""));

            // Class and enq code are copied as text without digit filtering, so any letters or
            // punctuation in them are kept.
            Interface_Compras.txt_produto_classe_ipi_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 50)));
            Interface_Compras.txt_produto_codigo_enq_ipi_entrada.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 51)));

            // Columns 52 to 57 fill freight, discount, insurance, II, other expenses and taxes, in
            // that order, each through a money document.
            Interface_Compras.txt_produto_valor_frete.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_frete.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 52)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_desconto.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_desconto.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 53)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_seguro.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_seguro.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 54)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_ii.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_ii.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 55)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_outras_desp.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_outras_desp.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 56)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_tributos.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_tributos.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 57)).replaceAll("[^0-9]", ""));

            // The origin combo is matched on the first character only, so a cell "2" selects the
            // last item that starts with "2".
            for (int i = 0; i < Interface_Compras.txt_produto_origem.getItemCount(); i++) {
                if (String.valueOf(Interface_Compras.txt_produto_origem.getItemAt(i)).length() >= 1 && String.valueOf(Interface_Compras.Table.getValueAt(row, 58)).length() >= 1) {
                    if (String.valueOf(Interface_Compras.txt_produto_origem.getItemAt(i)).substring(0, 1).equals(String.valueOf(Interface_Compras.Table.getValueAt(row, 58)).substring(0, 1))) {
                        Interface_Compras.txt_produto_origem.setSelectedIndex(i);
                    }
                }
            }

            // Columns 59 and 60 go straight into text fields without any digit filtering.
            Interface_Compras.txt_produto_codigo_comb.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 59)));

            Interface_Compras.txt_produto_numero_lote.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 60)));

            // The date chooser is left untouched when the cell has no digits. Otherwise df.parse
            // builds the Date, and text that is not in day/month/year form throws ParseException.
            if (Interface_Compras.Table.getValueAt(row, 61) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 61)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_data_vencimento.setDate(df.parse(String.valueOf(Interface_Compras.Table.getValueAt(row, 61))));
                }
            }

            // Price tiers 2 to 5 take columns 62 to 65 in order.
            Interface_Compras.txt_produto_valor_venda_2.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_venda_2.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 62)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_venda_3.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_venda_3.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 63)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_venda_4.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_venda_4.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 64)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_venda_5.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_venda_5.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 65)).replaceAll("[^0-9]", ""));

            // Column 66 is copied as it stands, with no filtering.
            Interface_Compras.txt_produto_inf_add.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 66)));

            // Column 72 is read here, while columns 67 to 71 are read further down for the image
            // path, the product id and the raw material lists.
            Interface_Compras.txt_produto_dias_vencimento.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 72)));

            // Input CST and CFOP use the same prefix matching as the output ones, on columns 73
            // and 74.
            for (int i = 0; i < Interface_Compras.txt_produto_cst_entrada.getItemCount(); i++) {
                if (String.valueOf(Interface_Compras.txt_produto_cst_entrada.getItemAt(i)).length() >= 3 && String.valueOf(Interface_Compras.Table.getValueAt(row, 73)).length() >= 3) {
                    if (String.valueOf(Interface_Compras.txt_produto_cst_entrada.getItemAt(i)).substring(0, 3).equals(String.valueOf(Interface_Compras.Table.getValueAt(row, 73)).substring(0, 3))) {
                        Interface_Compras.txt_produto_cst_entrada.setSelectedIndex(i);
                    }
                }
            }

            for (int i = 0; i < Interface_Compras.txt_produto_cfop_entrada.getItemCount(); i++) {
                if (String.valueOf(Interface_Compras.txt_produto_cfop_entrada.getItemAt(i)).length() >= 4 && String.valueOf(Interface_Compras.Table.getValueAt(row, 74)).length() >= 4) {
                    if (String.valueOf(Interface_Compras.txt_produto_cfop_entrada.getItemAt(i)).substring(0, 4).equals(String.valueOf(Interface_Compras.Table.getValueAt(row, 74)).substring(0, 4))) {
                        Interface_Compras.txt_produto_cfop_entrada.setSelectedIndex(i);
                    }
                }
            }

            if (Interface_Compras.Table.getValueAt(row, 75) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 75)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_mod_icms_saida.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 75))));
                }
            }

            // The output ICMS rate is a combo chosen by index, unlike the input rate, which is a
            // text field.
            if (Interface_Compras.Table.getValueAt(row, 76) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 76)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_aliq_icms.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 76))));
                }
            }

            Interface_Compras.txt_produto_reducao_icms_saida.setDocument(new Class_Tres_Casas_Document());
            Interface_Compras.txt_produto_reducao_icms_saida.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 77)).replaceAll("[^0-9]", ""));

            if (Interface_Compras.Table.getValueAt(row, 78) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 78)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_mod_icms_st_saida.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 78))));
                }
            }

            if (Interface_Compras.Table.getValueAt(row, 79) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 79)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_aliq_icms_st.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 79))));
                }
            }

            Interface_Compras.txt_produto_reducao_icms_st_saida.setDocument(new Class_Tres_Casas_Document());
            Interface_Compras.txt_produto_reducao_icms_st_saida.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 80)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_mva_saida.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_mva_saida.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 81)).replaceAll("[^0-9]", ""));

            if (Interface_Compras.Table.getValueAt(row, 82) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 82)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_mod_ipi_saida.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 82))));
                }
            }

            // The output IPI rate goes back to a text field with a money document.
            Interface_Compras.txt_produto_aliq_ipi_saida.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_aliq_ipi_saida.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 83)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_classe_ipi_saida.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 84)));
            Interface_Compras.txt_produto_codigo_enq_ipi_saida.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 85)));

            if (Interface_Compras.Table.getValueAt(row, 86) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 86)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_mod_cofins_saida.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 86))));
                }
            }

            Interface_Compras.txt_produto_aliq_cofins_saida.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_aliq_cofins_saida.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 87)).replaceAll("[^0-9]", ""));

            if (Interface_Compras.Table.getValueAt(row, 88) != null) {
                if (String.valueOf(Interface_Compras.Table.getValueAt(row, 88)).replaceAll("[^0-9]", "").length() >= 1) {
                    Interface_Compras.txt_produto_mod_pis_saida.setSelectedIndex(Integer.parseInt(String.valueOf(Interface_Compras.Table.getValueAt(row, 88))));
                }
            }

            Interface_Compras.txt_produto_aliq_pis_saida.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_aliq_pis_saida.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 89)).replaceAll("[^0-9]", ""));

            // Only the exact text "N" ticks the stock check. Anything else, including a null cell,
            // ticks the fixed-asset check instead.
            if (String.valueOf(Interface_Compras.Table.getValueAt(row, 90)).equals("N")) {
                Interface_Compras.check_estoque.setSelected(true);
            } else {
                Interface_Compras.check_imobilizados.setSelected(true);
            }

            // A non-null column 67 is taken as an image path. The path is kept in local_image, and
            // the picture is redrawn into a new 225 by 180 RGB buffer.
            if (Interface_Compras.Table.getValueAt(row, 67) != null) {
                Interface_Compras.local_image = String.valueOf(Interface_Compras.Table.getValueAt(row, 67));

                Interface_Compras.image = new BufferedImage(225, 180, BufferedImage.TYPE_INT_RGB);
                ImageIcon sua_imagem = new ImageIcon(String.valueOf(Interface_Compras.Table.getValueAt(row, 67)));
                // drawImage maps the whole source, from 0,0 to the icon's width and height, onto
                // the full 225 by 180 target, so the picture is stretched or squeezed to that size
                // without keeping its aspect ratio.
                Interface_Compras.image.getGraphics().drawImage(sua_imagem.getImage(), 0, 0, 225, 180, 0, 0, sua_imagem.getIconWidth(), sua_imagem.getIconHeight(), null);

                Interface_Compras.label_img.setIcon(new ImageIcon(Interface_Compras.image));
                // Emptying the text leaves only the image on the label.
                Interface_Compras.label_img.setText("");
            }

            // Column 68 holds the value shown in txt_produto_id, which is separate from the code
            // in column 0.
            Interface_Compras.txt_produto_id.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 68)));

            // Columns 69 to 71 each hold a list joined by " <> ". They are split in parallel, and
            // the i-th entries of all three form one raw material row.
            String[] array1 = String.valueOf(Interface_Compras.Table.getValueAt(row, 69)).split(" <> ");
            String[] array2 = String.valueOf(Interface_Compras.Table.getValueAt(row, 70)).split(" <> ");
            String[] array3 = String.valueOf(Interface_Compras.Table.getValueAt(row, 71)).split(" <> ");

            DefaultTableModel table = (DefaultTableModel) Interface_Compras.Table_Materia_Prima.getModel();
            // Emptying the model first keeps rows from an earlier selection from piling up.
            table.setNumRows(0);

            // The loop runs over array1, so array2 and array3 are expected to hold at least as
            // many entries. A blank entry in array1 is skipped together with its partners. For
            // example, "A <> B", "1 <> 2" and "1,5 <> 3" add the rows (A, 1, 1.5) and (B, 2, 3).
            for (int i = 0; i < array1.length; i++) {
                if (!array1[i].trim().isEmpty()) {
                    table.addRow(new Object[]{array1[i].trim(), array2[i].trim(), array3[i].trim().replace(",", ".")});
                }
            }

            // Columns 91 to 98 fill the eight outra_uf fields in the order they appear below, each
            // through a money document.
            Interface_Compras.txt_produto_outra_uf_bc_icms.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_outra_uf_bc_icms.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 91)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_outra_uf_perc_pobreza.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_outra_uf_perc_pobreza.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 92)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_outra_uf_val_pobreza.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_outra_uf_val_pobreza.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 93)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_outra_uf_perc_partilha.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_outra_uf_perc_partilha.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 94)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_outra_uf_aliq_interestadual.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_outra_uf_aliq_interestadual.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 95)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_outra_uf_val_icms_destino.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_outra_uf_val_icms_destino.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 96)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_outra_uf_aliq_interna.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_outra_uf_aliq_interna.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 97)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_outra_uf_val_icms_origem.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_outra_uf_val_icms_origem.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 98)).replaceAll("[^0-9]", ""));

            // The production type combo uses the one-character prefix match on column 99.
            for (int i = 0; i < Interface_Compras.txt_produto_tipo_producao.getItemCount(); i++) {
                if (String.valueOf(Interface_Compras.txt_produto_tipo_producao.getItemAt(i)).length() >= 1 && String.valueOf(Interface_Compras.Table.getValueAt(row, 99)).length() >= 1) {
                    if (String.valueOf(Interface_Compras.txt_produto_tipo_producao.getItemAt(i)).substring(0, 1).equals(String.valueOf(Interface_Compras.Table.getValueAt(row, 99)).substring(0, 1))) {
                        Interface_Compras.txt_produto_tipo_producao.setSelectedIndex(i);
                    }
                }
            }

            Interface_Compras.txt_produto_unidade_saida_id.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 100)));
            // A known output unit id at column 100 marks the product as fractioned: the unit
            // combo, the fraction count and the fractioned check are set, and the three related
            // inputs are enabled. An unknown id clears the combo and disables them.
            if (Class_Seleciona_Combo_Box.IDS_UNIDADE.contains(String.valueOf(Interface_Compras.Table.getValueAt(row, 100)))) {

                Interface_Compras.txt_produto_unidade_saida.setSelectedItem(Class_Seleciona_Combo_Box.NAMES_UNIDADE.get(Class_Seleciona_Combo_Box.IDS_UNIDADE.indexOf(String.valueOf(Interface_Compras.Table.getValueAt(row, 100)))));

                Interface_Compras.txt_produto_unidades_fracionadas.setDocument(new Class_Quantidade_Document());
                // The count is parsed after a comma is turned into a dot, then formatted with
                // CASAS_DECIMAIS_QNT decimals, then stripped to digits. With 3 decimals, "2,5"
                // becomes 2.5, then "2.500" or "2,500" depending on the default locale, then
                // "2500". A cell that is not a number throws NumberFormatException, which the
                // catch below handles.
                Interface_Compras.txt_produto_unidades_fracionadas.setText(String.format("%.0" + Class_Variaveis_Plugins.CASAS_DECIMAIS_QNT + "f", Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(row, 101)).replace(",", "."))).replaceAll("[^0-9]", ""));

                Interface_Compras.check_fracionado.setSelected(true);

                Interface_Compras.txt_produto_unidade_saida_id.setEnabled(true);
                Interface_Compras.txt_produto_unidade_saida.setEnabled(true);
                Interface_Compras.txt_produto_unidades_fracionadas.setEnabled(true);
            } else {
                // This branch does not write the fraction field, so the test below reads whatever
                // that field already holds.
                Interface_Compras.txt_produto_unidade_saida.setSelectedIndex(-1);
                Interface_Compras.check_fracionado.setSelected(false);

                Interface_Compras.txt_produto_unidade_saida_id.setEnabled(false);
                Interface_Compras.txt_produto_unidade_saida.setEnabled(false);
                Interface_Compras.txt_produto_unidades_fracionadas.setEnabled(false);
            }

            // CUSTO runs only when a fraction count is present and the unit cost is above zero.
            // The cost text is parsed by dropping dots and turning the comma into a decimal point,
            // so "1.234,56" becomes 1234.56. An empty cost field makes parseDouble throw
            // NumberFormatException.
            if (!Interface_Compras.txt_produto_unidades_fracionadas.getText().trim().isEmpty() && !Interface_Compras.txt_produto_unidades_fracionadas.getText().equals("0") && Double.parseDouble(Interface_Compras.txt_produto_custo_unitario.getText().replace(".", "").replace(",", ".")) > 0) {
                // A fraction text such as "0,000" gets past the "0" test above; CUSTO writes "0"
                // for it instead of dividing by zero.
                Interface_Compras.CUSTO();
            }

            // Promotion quantity and value come from columns 103 and 104.
            Interface_Compras.txt_produto_qnt_promo.setDocument(new Class_Quantidade_Document());
            Interface_Compras.txt_produto_qnt_promo.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 103)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_valor_promo.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_valor_promo.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 104)).replaceAll("[^0-9]", ""));

            // Column 107 is copied as plain text.
            Interface_Compras.txt_produto_cod_fiscal.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 107)));

            // Only "MP" ticks the mixed and raw material checks. Any other value leaves both
            // checks as they were.
            if (String.valueOf(Interface_Compras.Table.getValueAt(row, 108)).equals("MP")) {
                Interface_Compras.check_mista.setSelected(true);
                Interface_Compras.check_prod_materia_prima.setSelected(true);
            }

            Interface_Compras.txt_produto_real.setDocument(new Class_Dinheiro_Document());
            // Column 109, the last one read, fills txt_produto_real through a money document.
            Interface_Compras.txt_produto_real.setText(String.valueOf(Interface_Compras.Table.getValueAt(row, 109)).replaceAll("[^0-9]", ""));

            // The add button is left disabled once a row is loaded, and nothing in this class
            // enables it again.
            Interface_Compras.btn_add.setEnabled(false);
            // changeSelection selects the current row again at column 0, without toggling or
            // extending the selection, which moves the lead cell back to the first column.
            Interface_Compras.Table.changeSelection(Interface_Compras.Table.getSelectedRow(), 0, false, false);

        } catch (NumberFormatException | ParseException e) {
            // The stack trace is printed, the error is saved under COMPRAS and a dialog is shown.
            // Fields written before the failing line keep their new values, and later ones are not
            // touched.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_PEGA_INFORMACOES_LINHA", e.toString());
            IbrOptionpane.Show(null, "Pega_Informacoes error : " + e.toString());
        }
    }

    /**
     * Fills the Desm fields from the selected row of Table_Desm, reading columns 0 to 5 in order.
     * Unlike Pega_Informacoes, it clears nothing first and catches every Exception.
     */
    protected static void Pega_Informacoes_Desm() {

        int row = Interface_Compras.Table_Desm.getSelectedRow();

        try {

            // Desm rows start with the id, whereas the main table puts the code first and the id
            // at column 68.
            Interface_Compras.txt_produto_id_desm.setText(String.valueOf(Interface_Compras.Table_Desm.getValueAt(row, 0)));
            Interface_Compras.txt_produto_codigo_desm.setText(String.valueOf(Interface_Compras.Table_Desm.getValueAt(row, 1)));
            Interface_Compras.txt_produto_barras_desm.setText(String.valueOf(Interface_Compras.Table_Desm.getValueAt(row, 2)));
            Interface_Compras.txt_produto_descricao_desm.setText(String.valueOf(Interface_Compras.Table_Desm.getValueAt(row, 3)));
            // Quantity and sale price use the same digit-stripping pattern. The new documents
            // replace those Pega_Informacoes may already have set on the same Desm fields.
            Interface_Compras.txt_produto_qnt_desm.setDocument(new Class_Quantidade_Document());
            Interface_Compras.txt_produto_qnt_desm.setText(String.valueOf(Interface_Compras.Table_Desm.getValueAt(row, 4)).replaceAll("[^0-9]", ""));
            Interface_Compras.txt_produto_venda_desm.setDocument(new Class_Dinheiro_Document());
            Interface_Compras.txt_produto_venda_desm.setText(String.valueOf(Interface_Compras.Table_Desm.getValueAt(row, 5)).replaceAll("[^0-9]", ""));

            // Selects the current row again at column 0, as the main method does for its own
            // table.
            Interface_Compras.Table_Desm.changeSelection(Interface_Compras.Table_Desm.getSelectedRow(), 0, false, false);
        } catch (Exception e) {
            // The same logging and dialog as the main method, under a different message prefix.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_PEGA_INFORMACOES_LINHA", e.toString());
            IbrOptionpane.Show(null, "Pega_Informacoes_Desm error : " + e.toString());
        }
    }

    /**
     * Returns the ref column of the first row whose col equals id in the given table, or "" when
     * nothing matches or the query fails. A SQL NULL in that column comes back from getString as
     * null.
     */
    private static String getData(String table, String col, String ref, String id) {

        String info = "";

        String sql = "";

        // A new connection is opened on every call and closed by try-with-resources, so each
        // description lookup costs one connection and one query.
        try (Connection conn = Class_Conexao.GetConnection()) {
            // Table and column names come from this class; only the id is bound as a parameter
            sql = "select " + ref + " from " + table + " where " + col + "=?";

            try (PreparedStatement Pstmt = conn.prepareStatement(sql)) {
                // The id is bound as a string parameter, so its text is never spliced into the
                // statement.
                Pstmt.setString(1, id);
                try (ResultSet rs = Pstmt.executeQuery()) {
                    // Only the first matching row is read, and any further matches are ignored.
                    if (rs.next()) {
                        info = rs.getString(1);
                    }
                }
            }
        } catch (SQLException e) {
            // On failure the error is saved and shown, and info stays "", so the caller writes an
            // empty description.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_PEGA_INFORMACOES_LINHA", e.toString());
            IbrOptionpane.Show(null, "getData error : " + e.toString());
        }

        return info;
    }
}
