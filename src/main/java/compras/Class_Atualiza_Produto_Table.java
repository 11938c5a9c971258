/*
 * Copies the product form of the purchases screen back into the row selected in
 * Interface_Compras.Table, filling columns 0 to 109 in a fixed order. Amounts typed in Brazilian
 * format become dot-decimal strings, and combo boxes give either their selected item or their
 * selected index. The raw-material table is flattened into three delimited strings, and a
 * fixed-asset checkbox zeroes the entry tax fields before they are read. After writing, it clears
 * the selection, resets the form and recomputes the totals; any exception is logged and shown in a
 * dialog instead.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.text.SimpleDateFormat;

import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;

/**
 * Holds no state of its own: every value read or written lives in static fields of
 * Interface_Compras, so callers must have that screen built and a table row selected before
 * calling Atualizar.
 */
public class Class_Atualiza_Produto_Table {

    // ==========================================
    // ATUALIZAR registro na tabela
    // ==========================================
    protected static void Atualizar() {
        // getSelectedRow returns -1 when nothing is selected, and then nothing in the table or
        // form is touched; only the warning in the else branch is shown.
        if (Interface_Compras.Table.getSelectedRow() > -1) {

            try {
                // The due date is written as day/month/year text, for example 05/03/2024; when the
                // date chooser holds no date the empty string stays and goes to column 61.
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

                String data = "";

                if (Interface_Compras.txt_produto_data_vencimento.getDate() != null) {
                    data = df.format(Interface_Compras.txt_produto_data_vencimento.getDate());
                }

                // Three parallel strings built from columns 0, 1 and 2 of the raw-material table,
                // each value followed by " <> ". Two rows with ids 5 and 7 give "5 <> 7 <> ",
                // keeping the trailing delimiter. An empty raw-material table leaves all three
                // empty.
                String produto_mp_id = "";
                String produto_mp_descricao = "";
                String produto_mp_quantidade = "";

                for (int i = 0; i < Interface_Compras.Table_Materia_Prima.getRowCount(); i++) {

                    // Because " <> " contains non-blank characters, the id string is blank only
                    // before the first row is appended. So this branch starts the strings on row
                    // 0, and every later row goes through the appending branch.
                    if (produto_mp_id.trim().isEmpty()) {
                        produto_mp_id = Interface_Compras.Table_Materia_Prima.getValueAt(i, 0) + " <> ";
                        produto_mp_descricao = Interface_Compras.Table_Materia_Prima.getValueAt(i, 1) + " <> ";
                        produto_mp_quantidade = Interface_Compras.Table_Materia_Prima.getValueAt(i, 2) + " <> ";
                    } else {
                        produto_mp_id = produto_mp_id + Interface_Compras.Table_Materia_Prima.getValueAt(i, 0) + " <> ";
                        produto_mp_descricao = produto_mp_descricao + Interface_Compras.Table_Materia_Prima.getValueAt(i, 1) + " <> ";
                        produto_mp_quantidade = produto_mp_quantidade + Interface_Compras.Table_Materia_Prima.getValueAt(i, 2) + " <> ";
                    }

                }

                // Flag written to column 90: "S" when the fixed-asset checkbox is ticked,
                // otherwise "N".
                String ATIVO_IMOBILIZADO = "N";

                if (Interface_Compras.check_imobilizados.isSelected()) {

                    // Inside this branch every entry-side ICMS, ICMS ST, retained ST, other-state,
                    // COFINS, PIS and IPI value field gets a fresh Class_Dinheiro_Document and the
                    // text "0". This runs before the table writes below read those same fields, so
                    // a fixed-asset item is stored with zeros. Moving it after the writes would
                    // store the typed values instead. The mode combo boxes are not reset, so their
                    // indexes still reach the row.
                    ATIVO_IMOBILIZADO = "S";

                    // ENTRADA
                    Interface_Compras.txt_produto_aliq_icms_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_aliq_icms_entrada.setText("0");
                    Interface_Compras.txt_produto_bc_icms_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_bc_icms_entrada.setText("0");
                    Interface_Compras.txt_produto_reducao_icms_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_reducao_icms_entrada.setText("0");
                    Interface_Compras.txt_produto_valor_icms_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_valor_icms_entrada.setText("0");
                    Interface_Compras.txt_produto_valor_icms_deson_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_valor_icms_deson_entrada.setText("0");

                    Interface_Compras.txt_produto_aliq_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_aliq_icms_st_entrada.setText("0");
                    Interface_Compras.txt_produto_bc_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_bc_icms_st_entrada.setText("0");
                    Interface_Compras.txt_produto_reducao_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_reducao_icms_st_entrada.setText("0");
                    Interface_Compras.txt_produto_valor_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_valor_icms_st_entrada.setText("0");
                    Interface_Compras.txt_produto_valor_mva_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_valor_mva_entrada.setText("0");

                    Interface_Compras.txt_produto_bc_st_retido_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_bc_st_retido_entrada.setText("0");
                    Interface_Compras.txt_produto_icms_st_retido_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_icms_st_retido_entrada.setText("0");

                    // The other-state fields zeroed here are the ones written to columns 91 to 98
                    // further down.
                    Interface_Compras.txt_produto_outra_uf_bc_icms.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_outra_uf_bc_icms.setText("0");
                    Interface_Compras.txt_produto_outra_uf_perc_pobreza.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_outra_uf_perc_pobreza.setText("0");
                    Interface_Compras.txt_produto_outra_uf_val_pobreza.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_outra_uf_val_pobreza.setText("0");
                    Interface_Compras.txt_produto_outra_uf_perc_partilha.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_outra_uf_perc_partilha.setText("0");
                    Interface_Compras.txt_produto_outra_uf_aliq_interestadual.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_outra_uf_aliq_interestadual.setText("0");
                    Interface_Compras.txt_produto_outra_uf_val_icms_destino.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_outra_uf_val_icms_destino.setText("0");
                    Interface_Compras.txt_produto_outra_uf_aliq_interna.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_outra_uf_aliq_interna.setText("0");
                    Interface_Compras.txt_produto_outra_uf_val_icms_origem.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_outra_uf_val_icms_origem.setText("0");

                    // COFINS and COFINS ST entry values reset here end up in columns 30 to 35.
                    Interface_Compras.txt_produto_aliq_cofins_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_aliq_cofins_entrada.setText("0");
                    Interface_Compras.txt_produto_bc_cofins_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_bc_cofins_entrada.setText("0");
                    Interface_Compras.txt_produto_valor_cofins_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_valor_cofins_entrada.setText("0");

                    Interface_Compras.txt_produto_aliq_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_aliq_cofins_st_entrada.setText("0");
                    Interface_Compras.txt_produto_bc_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_bc_cofins_st_entrada.setText("0");
                    Interface_Compras.txt_produto_valor_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_valor_cofins_st_entrada.setText("0");

                    Interface_Compras.txt_produto_aliq_pis_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_aliq_pis_entrada.setText("0");
                    Interface_Compras.txt_produto_bc_pis_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_bc_pis_entrada.setText("0");
                    Interface_Compras.txt_produto_valor_pis_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_valor_pis_entrada.setText("0");

                    Interface_Compras.txt_produto_aliq_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_aliq_pis_st_entrada.setText("0");
                    Interface_Compras.txt_produto_bc_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_bc_pis_st_entrada.setText("0");
                    Interface_Compras.txt_produto_valor_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_valor_pis_st_entrada.setText("0");

                    // IPI and IPI ST entry values reset here end up in columns 44 to 49; the IPI
                    // class and enquadramento codes are text fields left as typed.
                    Interface_Compras.txt_produto_aliq_ipi_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_aliq_ipi_entrada.setText("0");
                    Interface_Compras.txt_produto_bc_ipi_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_bc_ipi_entrada.setText("0");
                    Interface_Compras.txt_produto_valor_ipi_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_valor_ipi_entrada.setText("0");

                    Interface_Compras.txt_produto_aliq_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_aliq_ipi_st_entrada.setText("0");
                    Interface_Compras.txt_produto_bc_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_bc_ipi_st_entrada.setText("0");
                    Interface_Compras.txt_produto_valor_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_valor_ipi_st_entrada.setText("0");

                }

                // Column 108 receives "MP" when the raw-material checkbox is ticked and an empty
                // string otherwise.
                String Compra_Mista = "";

                if (Interface_Compras.check_prod_materia_prima.isSelected()) {
                    Compra_Mista = "MP";
                }

                // The selected row is read again here after the form fields may have been
                // rewritten above. All writes below target this single row index.
                int row = Interface_Compras.Table.getSelectedRow();
                int index = String.valueOf(Interface_Compras.txt_produto_tipo_producao.getSelectedItem()).indexOf(" \u2013");

                // Columns 0 to 11 take trimmed text from the identification fields. The outgoing
                // CST and CFOP in columns 7 and 8 are stored as the combo's selected item object,
                // not as text.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_codigo.getText().trim(), row, 0);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_barras.getText().trim(), row, 1);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_descricao.getText().trim(), row, 2);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_grupo_id.getText().trim(), row, 3);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_subgrupo_id.getText().trim(), row, 4);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_marca.getText().trim(), row, 5);

                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_modelo.getText().trim(), row, 6);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_cst_saida.getSelectedItem(), row, 7);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_cfop_saida.getSelectedItem(), row, 8);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_unidade_id.getText().trim(), row, 9);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_ncm.getText().trim(), row, 10);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_cest.getText().trim(), row, 11);

                // Amount conversion used throughout: dots are removed as thousands separators and
                // the comma becomes the decimal point, so "1.234,56" is stored as the string
                // "1234.56". The result stays a String, and an empty field is stored as "".
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_quantidade.getText().replace(".", "").replace(",", "."), row, 12);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_custo_unitario.getText().replace(".", "").replace(",", "."), row, 13);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_venda.getText().replace(".", "").replace(",", "."), row, 14);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_margem_lucro.getText().replace(".", "").replace(",", "."), row, 15);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_comissao.getText().replace(".", "").replace(",", "."), row, 16);

                // Mode combo boxes are stored by selected index, an Integer, rather than by their
                // text; with no selection the index is -1.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_mod_icms_entrada.getSelectedIndex(), row, 17);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_icms_entrada.getText().replace(".", "").replace(",", "."), row, 18);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_bc_icms_entrada.getText().replace(".", "").replace(",", "."), row, 19);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_reducao_icms_entrada.getText().replace(".", "").replace(",", "."), row, 20);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_icms_entrada.getText().replace(".", "").replace(",", "."), row, 21);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_icms_deson_entrada.getText().replace(".", "").replace(",", "."), row, 22);

                // ICMS ST entry block, columns 23 to 28: the mode index first, then rate, base,
                // reduction, value and MVA.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_mod_icms_st_entrada.getSelectedIndex(), row, 23);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_icms_st_entrada.getText().replace(".", "").replace(",", "."), row, 24);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_bc_icms_st_entrada.getText().replace(".", "").replace(",", "."), row, 25);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_reducao_icms_st_entrada.getText().replace(".", "").replace(",", "."), row, 26);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_icms_st_entrada.getText().replace(".", "").replace(",", "."), row, 27);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_mva_entrada.getText().replace(".", "").replace(",", "."), row, 28);

                // COFINS entry takes columns 29 to 32 with its mode index. The COFINS ST values
                // that follow in 33 to 35 have no mode column of their own.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_mod_cofins_entrada.getSelectedIndex(), row, 29);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_cofins_entrada.getText().replace(".", "").replace(",", "."), row, 30);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_bc_cofins_entrada.getText().replace(".", "").replace(",", "."), row, 31);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_cofins_entrada.getText().replace(".", "").replace(",", "."), row, 32);

                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_cofins_st_entrada.getText().replace(".", "").replace(",", "."), row, 33);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_bc_cofins_st_entrada.getText().replace(".", "").replace(",", "."), row, 34);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_cofins_st_entrada.getText().replace(".", "").replace(",", "."), row, 35);

                // PIS entry mirrors COFINS: mode index and three values in 36 to 39, then PIS ST
                // values in 40 to 42 without a mode.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_mod_pis_entrada.getSelectedIndex(), row, 36);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_pis_entrada.getText().replace(".", "").replace(",", "."), row, 37);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_bc_pis_entrada.getText().replace(".", "").replace(",", "."), row, 38);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_pis_entrada.getText().replace(".", "").replace(",", "."), row, 39);

                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_pis_st_entrada.getText().replace(".", "").replace(",", "."), row, 40);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_bc_pis_st_entrada.getText().replace(".", "").replace(",", "."), row, 41);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_pis_st_entrada.getText().replace(".", "").replace(",", "."), row, 42);

                // IPI entry: mode index and values in 43 to 46, then IPI ST values in 47 to 49.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_mod_ipi_entrada.getSelectedIndex(), row, 43);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_ipi_entrada.getText().replace(".", "").replace(",", "."), row, 44);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_bc_ipi_entrada.getText().replace(".", "").replace(",", "."), row, 45);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_ipi_entrada.getText().replace(".", "").replace(",", "."), row, 46);

                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_ipi_st_entrada.getText().replace(".", "").replace(",", "."), row, 47);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_bc_ipi_st_entrada.getText().replace(".", "").replace(",", "."), row, 48);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_ipi_st_entrada.getText().replace(".", "").replace(",", "."), row, 49);

                // IPI class and enquadramento code are free text, trimmed, not converted as
                // amounts.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_classe_ipi_entrada.getText().trim(), row, 50);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_codigo_enq_ipi_entrada.getText().trim(), row, 51);

                // Freight, discount, insurance, import tax, other expenses and tributes go to
                // columns 52 to 57 with the same decimal conversion.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_frete.getText().replace(".", "").replace(",", "."), row, 52);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_desconto.getText().replace(".", "").replace(",", "."), row, 53);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_seguro.getText().replace(".", "").replace(",", "."), row, 54);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_ii.getText().replace(".", "").replace(",", "."), row, 55);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_outras_desp.getText().replace(".", "").replace(",", "."), row, 56);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_tributos.getText().replace(".", "").replace(",", "."), row, 57);

                // Origin is stored as the selected combo item; the fuel code that follows is
                // trimmed text.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_origem.getSelectedItem(), row, 58);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_codigo_comb.getText().trim(), row, 59);

                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_numero_lote.getText().trim(), row, 60);
                // Column 61 takes the formatted due date, or "" when none was chosen.
                Interface_Compras.Table.setValueAt(data, row, 61);

                // Additional sale prices two to five occupy columns 62 to 65, after the main price
                // in column 14.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_venda_2.getText().replace(".", "").replace(",", "."), row, 62);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_venda_3.getText().replace(".", "").replace(",", "."), row, 63);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_venda_4.getText().replace(".", "").replace(",", "."), row, 64);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_venda_5.getText().replace(".", "").replace(",", "."), row, 65);

                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_inf_add.getText().trim(), row, 66);
                // The image path comes from the static field local_image as it stands. The product
                // id in column 68 is written untrimmed.
                Interface_Compras.Table.setValueAt(Interface_Compras.local_image, row, 67);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_id.getText(), row, 68);

                // The three flattened raw-material strings stay positionally aligned: the n-th "
                // <> " segment of each string describes the same raw-material row.
                Interface_Compras.Table.setValueAt(produto_mp_id, row, 69);
                Interface_Compras.Table.setValueAt(produto_mp_descricao, row, 70);
                Interface_Compras.Table.setValueAt(produto_mp_quantidade, row, 71);

                // Days to expiry is copied as raw text, without trimming or decimal conversion.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_dias_vencimento.getText(), row, 72);

                // Incoming CST and CFOP sit at 73 and 74, far from the outgoing ones at 7 and 8,
                // so readers of the row must use these exact indexes.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_cst_entrada.getSelectedItem(), row, 73);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_cfop_entrada.getSelectedItem(), row, 74);

                // On the outgoing side, the ICMS and ICMS ST rates at 76 and 79 are combo indexes.
                // The entry rates above are converted text instead.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_mod_icms_saida.getSelectedIndex(), row, 75);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_icms.getSelectedIndex(), row, 76);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_reducao_icms_saida.getText().replace(".", "").replace(",", "."), row, 77);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_mod_icms_st_saida.getSelectedIndex(), row, 78);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_icms_st.getSelectedIndex(), row, 79);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_reducao_icms_st_saida.getText().replace(".", "").replace(",", "."), row, 80);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_mva_saida.getText().replace(".", "").replace(",", "."), row, 81);

                // Outgoing IPI: mode index at 82, rate at 83, then class and enquadramento code as
                // trimmed text at 84 and 85.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_mod_ipi_saida.getSelectedIndex(), row, 82);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_ipi_saida.getText().replace(".", "").replace(",", "."), row, 83);

                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_classe_ipi_saida.getText().trim(), row, 84);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_codigo_enq_ipi_saida.getText().trim(), row, 85);

                // Outgoing COFINS and PIS each store a mode index followed by a converted rate, in
                // columns 86 to 89.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_mod_cofins_saida.getSelectedIndex(), row, 86);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_cofins_saida.getText().replace(".", "").replace(",", "."), row, 87);

                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_mod_pis_saida.getSelectedIndex(), row, 88);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_aliq_pis_saida.getText().replace(".", "").replace(",", "."), row, 89);
                Interface_Compras.Table.setValueAt(ATIVO_IMOBILIZADO, row, 90);

                // These other-state values are "0" when the fixed-asset branch ran, since that
                // branch overwrote the fields before this read.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_outra_uf_bc_icms.getText().replace(".", "").replace(",", "."), row, 91);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_outra_uf_perc_pobreza.getText().replace(".", "").replace(",", "."), row, 92);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_outra_uf_val_pobreza.getText().replace(".", "").replace(",", "."), row, 93);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_outra_uf_perc_partilha.getText().replace(".", "").replace(",", "."), row, 94);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_outra_uf_aliq_interestadual.getText().replace(".", "").replace(",", "."), row, 95);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_outra_uf_val_icms_destino.getText().replace(".", "").replace(",", "."), row, 96);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_outra_uf_aliq_interna.getText().replace(".", "").replace(",", "."), row, 97);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_outra_uf_val_icms_origem.getText().replace(".", "").replace(",", "."), row, 98);

                // This is the only write that can throw from bad form content: the prefix before
                // the separator found earlier, for example "2".
                Interface_Compras.Table.setValueAt(String.valueOf(Interface_Compras.txt_produto_tipo_producao.getSelectedItem()).substring(0, index), row, 99);
                // Output unit id is written untrimmed. Fractional units use the decimal
                // conversion, so "1,5" becomes "1.5".
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_unidade_saida_id.getText(), row, 100);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_unidades_fracionadas.getText().replace(".", "").replace(",", "."), row, 101);

                // Unit cost goes to column 102, separate from the unit purchase cost in column 13.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_custo_und.getText().replace(".", "").replace(",", "."), row, 102);

                // Promotional quantity and promotional price, columns 103 and 104.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_qnt_promo.getText().replace(".", "").replace(",", "."), row, 103);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_valor_promo.getText().replace(".", "").replace(",", "."), row, 104);

                // Retained ST base and value, columns 105 and 106, are also zero for a fixed-asset
                // item.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_bc_st_retido_entrada.getText().replace(".", "").replace(",", "."), row, 105);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_icms_st_retido_entrada.getText().replace(".", "").replace(",", "."), row, 106);

                // The last three columns: the fiscal code as trimmed text, the "MP" marker and the
                // converted real value.
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_cod_fiscal.getText().trim(), row, 107);
                Interface_Compras.Table.setValueAt(Compra_Mista, row, 108);
                Interface_Compras.Table.setValueAt(Interface_Compras.txt_produto_real.getText().replace(".", "").replace(",", "."), row, 109);

                // Clearing the selection means a second call without picking a row again falls
                // into the "Selecione um registro!" branch.
                Interface_Compras.Table.clearSelection();

                // The form is reset only after every column has been written, since each write
                // reads from these fields. Totals are recomputed last so they reflect the updated
                // row.
                Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
                Class_Soma_Totais.Somar_Totais();

            } catch (Exception e) {
                // On any exception the error is logged under the module "COMPRAS" and this class's
                // tag, then shown to the user. Columns already written keep their new values,
                // while the selection and the form are left as they were.
                Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_ATUALIZA_PRODUTO_TABLE", e.toString());
                IbrOptionpane.Show(null, "Atualizar error : " + e.toString());
            }

        } else {
            // Reached when no table row is selected; nothing is modified.
            IbrOptionpane.Show(null, "Selecione um registro!");
        }

    }

}
