/*
 * Resets the product entry panel of the purchase screen so the next item can be typed in. It drops
 * the held image and then rewrites every product field on Interface_Compras with a default. Text
 * fields become empty, combo boxes go back to their first item or to no selection, and numeric
 * fields get a new Document followed by a "0" or a formatted zero or one. It also empties the raw
 * material table, restores the image label, re-enables the add button and puts the focus on the
 * product id field. All of this is shared static state, so the reset is seen by every other reader
 * of those fields.
 */
package compras;

import javax.swing.table.DefaultTableModel;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Dinheiro_Varias_Casas_Document;
import plugins.Class_Quantidade_Document;
import plugins.Class_Tres_Casas_Document;

import variaveis.Class_Variaveis_Plugins;

public class Class_Limpar_Campos_Produto {

    /**
     * The order matters only where a field gets a new Document: the Document must be installed
     * first, because setText writes through whichever Document is current. Any combo box set to
     * index 0 must hold at least one item, otherwise JComboBox throws IllegalArgumentException.
     */
    protected static void Limpar_Campos_Produto() {
        /*REMOVO FOTO*/
        Interface_Compras.image = null;
        // Both image references are cleared before the fields, so no picture from the previous
        // product stays attached to the next one.
        Interface_Compras.local_image = null;

        /*LIMPA CAMPOS PRODUTOS DE COMPRAS*/
        Interface_Compras.check_estoque.setSelected(true);
        // Stock control starts switched on, while the id field starts empty so that a new product
        // can be entered.
        Interface_Compras.txt_produto_id.setText("");
        // The default code is the current time in whole seconds. For example, 1234567890123 ms
        // divided by 1000L gives "1234567890". Two resets within the same second therefore produce
        // the same code.
        Interface_Compras.txt_produto_codigo.setText(String.valueOf(System.currentTimeMillis() / 1000L));
        Interface_Compras.txt_produto_barras.setText("");
        Interface_Compras.txt_produto_descricao.setText("");
        Interface_Compras.txt_produto_grupo_desc.setText("");
        Interface_Compras.txt_produto_grupo_id.setText("");
        Interface_Compras.txt_produto_subgrupo_desc.setText("");
        Interface_Compras.txt_produto_subgrupo_id.setText("");
        Interface_Compras.txt_produto_marca.setText("");
        Interface_Compras.txt_produto_modelo.setText("");
        Interface_Compras.txt_produto_cst_saida.setSelectedIndex(0);
        Interface_Compras.txt_produto_cfop_saida.setSelectedIndex(0);
        Interface_Compras.txt_produto_cst_entrada.setSelectedIndex(0);
        Interface_Compras.txt_produto_cfop_entrada.setSelectedIndex(0);
        // Index -1 leaves the unit combos with no selection rather than their first item. Unlike
        // index 0, this does not throw when the list is empty.
        Interface_Compras.txt_produto_unidade.setSelectedIndex(-1);
        Interface_Compras.txt_produto_unidade_id.setText("");
        Interface_Compras.txt_produto_unidade_saida.setSelectedIndex(-1);
        // The output unit controls start disabled together with the fractional units field,
        // matching check_fracionado, which is cleared just below.
        Interface_Compras.txt_produto_unidade_saida.setEnabled(false);
        Interface_Compras.txt_produto_unidade_saida_id.setText("");
        Interface_Compras.txt_produto_unidade_saida_id.setEnabled(false);
        // A new Class_Quantidade_Document replaces the old one before the text is written, so any
        // text and listeners on the previous document go with it.
        Interface_Compras.txt_produto_unidades_fracionadas.setDocument(new Class_Quantidade_Document());
        // The format string is built from CASAS_DECIMAIS_QNT, and every non-digit is then
        // stripped. With 3, the pattern is "%.03f" and 0.00 becomes "0.000" or "0,000" depending
        // on the locale; both reduce to "0000". Stripping the separator makes the result the same
        // under any default locale.
        Interface_Compras.txt_produto_unidades_fracionadas.setText(String.format("%.0" + Class_Variaveis_Plugins.CASAS_DECIMAIS_QNT + "f", 0.00).replaceAll("[^0-9]", ""));
        Interface_Compras.txt_produto_unidades_fracionadas.setEnabled(false);
        Interface_Compras.txt_produto_custo_und.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_custo_und.setText("0");
        // Unchecking this box matches the disabled fractional fields set above, so the panel does
        // not show a checked box beside disabled fields.
        Interface_Compras.check_fracionado.setSelected(false);
        Interface_Compras.txt_produto_ncm.setText("");
        Interface_Compras.txt_produto_cest.setText("");
        Interface_Compras.txt_produto_quantidade.setDocument(new Class_Quantidade_Document());
        // This uses the same scheme with 1.00, so for 3 places the quantity starts as "1000",
        // meaning a default quantity of one rather than zero.
        Interface_Compras.txt_produto_quantidade.setText(String.format("%.0" + Class_Variaveis_Plugins.CASAS_DECIMAIS_QNT + "f", 1.00).replaceAll("[^0-9]", ""));
        // Unit cost is the one field here that gets a Class_Dinheiro_Varias_Casas_Document instead
        // of a Class_Dinheiro_Document, so its input passes through a different document type from
        // the other money fields.
        Interface_Compras.txt_produto_custo_unitario.setDocument(new Class_Dinheiro_Varias_Casas_Document());
        Interface_Compras.txt_produto_custo_unitario.setText("0");
        Interface_Compras.txt_produto_valor_venda.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_venda.setText("0");
        Interface_Compras.txt_produto_margem_lucro.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_margem_lucro.setText("0");
        Interface_Compras.txt_produto_comissao.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_comissao.setText("0");
        Interface_Compras.txt_produto_real.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_real.setText("0");        
        // Every ICMS mode combo returns to its first item, so each one needs a non-empty list.
        Interface_Compras.txt_produto_mod_icms_entrada.setSelectedIndex(0);
        Interface_Compras.txt_produto_mod_icms_saida.setSelectedIndex(0);
        Interface_Compras.txt_produto_aliq_icms_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_aliq_icms_entrada.setText("0");
        // The output ICMS rate is a combo box rather than a text field, so it is reset by index
        // and not with setText.
        Interface_Compras.txt_produto_aliq_icms.setSelectedIndex(0);
        Interface_Compras.txt_produto_bc_icms_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_bc_icms_entrada.setText("0");
        // Both reduction fields use Class_Tres_Casas_Document, unlike the neighbouring money
        // fields.
        Interface_Compras.txt_produto_reducao_icms_entrada.setDocument(new Class_Tres_Casas_Document());
        Interface_Compras.txt_produto_reducao_icms_entrada.setText("0");
        Interface_Compras.txt_produto_reducao_icms_saida.setDocument(new Class_Tres_Casas_Document());
        Interface_Compras.txt_produto_reducao_icms_saida.setText("0");
        Interface_Compras.txt_produto_valor_icms_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_icms_entrada.setText("0");
        Interface_Compras.txt_produto_valor_icms_deson_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_icms_deson_entrada.setText("0");
        Interface_Compras.txt_produto_mod_icms_st_entrada.setSelectedIndex(0);
        Interface_Compras.txt_produto_mod_icms_st_saida.setSelectedIndex(0);
        Interface_Compras.txt_produto_aliq_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_aliq_icms_st_entrada.setText("0");
        // The ST output rate is a combo box like the plain ICMS one, so it is also reset by index.
        Interface_Compras.txt_produto_aliq_icms_st.setSelectedIndex(0);
        Interface_Compras.txt_produto_bc_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_bc_icms_st_entrada.setText("0");
        Interface_Compras.txt_produto_reducao_icms_st_entrada.setDocument(new Class_Tres_Casas_Document());
        Interface_Compras.txt_produto_reducao_icms_st_entrada.setText("0");
        Interface_Compras.txt_produto_reducao_icms_st_saida.setDocument(new Class_Tres_Casas_Document());
        Interface_Compras.txt_produto_reducao_icms_st_saida.setText("0");
        Interface_Compras.txt_produto_valor_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_icms_st_entrada.setText("0");
        Interface_Compras.txt_produto_bc_st_retido_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_bc_st_retido_entrada.setText("0");
        Interface_Compras.txt_produto_icms_st_retido_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_icms_st_retido_entrada.setText("0");
        Interface_Compras.txt_produto_valor_mva_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_mva_entrada.setText("0");
        Interface_Compras.txt_produto_valor_mva_saida.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_mva_saida.setText("0");        
        // The outra_uf fields each get a new Class_Dinheiro_Document and a "0", following the same
        // swap-then-write order.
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
        // COFINS, PIS and IPI follow one pattern: their mode combos return to index 0, and their
        // rate, base and value fields get a new money Document followed by "0".
        Interface_Compras.txt_produto_mod_cofins_entrada.setSelectedIndex(0);
        Interface_Compras.txt_produto_mod_cofins_saida.setSelectedIndex(0);
        Interface_Compras.txt_produto_aliq_cofins_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_aliq_cofins_entrada.setText("0");
        Interface_Compras.txt_produto_aliq_cofins_saida.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_aliq_cofins_saida.setText("0");
        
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
        Interface_Compras.txt_produto_mod_pis_entrada.setSelectedIndex(0);
        Interface_Compras.txt_produto_mod_pis_saida.setSelectedIndex(0);
        Interface_Compras.txt_produto_aliq_pis_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_aliq_pis_entrada.setText("0");
        Interface_Compras.txt_produto_aliq_pis_saida.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_aliq_pis_saida.setText("0");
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
        Interface_Compras.txt_produto_mod_ipi_entrada.setSelectedIndex(0);
        Interface_Compras.txt_produto_mod_ipi_saida.setSelectedIndex(0);
        Interface_Compras.txt_produto_aliq_ipi_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_aliq_ipi_entrada.setText("0");
        Interface_Compras.txt_produto_aliq_ipi_saida.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_aliq_ipi_saida.setText("0");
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
        // The IPI class and enquadramento code fields are free text, so they are emptied rather
        // than set to "0".
        Interface_Compras.txt_produto_classe_ipi_entrada.setText("");
        Interface_Compras.txt_produto_classe_ipi_saida.setText("");
        Interface_Compras.txt_produto_codigo_enq_ipi_entrada.setText("");
        Interface_Compras.txt_produto_codigo_enq_ipi_saida.setText("");
        // The per-item freight, discount, insurance, II, other expense and tax fields use the same
        // new-Document-then-"0" order as the tax fields above.
        Interface_Compras.txt_produto_valor_frete.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_frete.setText("0");
        Interface_Compras.txt_produto_valor_desconto.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_desconto.setText("0");
        Interface_Compras.txt_produto_valor_seguro.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_seguro.setText("0");
        Interface_Compras.txt_produto_valor_ii.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_ii.setText("0");
        Interface_Compras.txt_produto_valor_outras_desp.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_outras_desp.setText("0");
        Interface_Compras.txt_produto_valor_tributos.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_tributos.setText("0");
        Interface_Compras.txt_produto_origem.setSelectedIndex(0);
        Interface_Compras.txt_produto_codigo_comb.setText("");
        Interface_Compras.txt_produto_inf_add.setText("");
        Interface_Compras.txt_produto_numero_lote.setText("");
        // The expiry date is cleared to null, so a new product starts with no expiry date.
        Interface_Compras.txt_produto_data_vencimento.setDate(null);
        // The four extra sale price fields are reset the same way as the main sale price.
        Interface_Compras.txt_produto_valor_venda_2.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_venda_2.setText("0");
        Interface_Compras.txt_produto_valor_venda_3.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_venda_3.setText("0");
        Interface_Compras.txt_produto_valor_venda_4.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_venda_4.setText("0");
        Interface_Compras.txt_produto_valor_venda_5.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_venda_5.setText("0");
        /*VARIAVEIS PRODUÇÃO*/
        Interface_Compras.txt_produto_mp_id.setText("");
        // The raw material id and description are emptied together, so no half-filled raw material
        // entry carries over.
        Interface_Compras.txt_produto_mp_descricao.setText("");
        Interface_Compras.txt_produto_mp_quantidade.setDocument(new Class_Quantidade_Document());
        // Unlike the product quantity, this quantity is set to a plain "0" without the
        // CASAS_DECIMAIS_QNT formatting, so its digits pass through the new document exactly as
        // written.
        Interface_Compras.txt_produto_mp_quantidade.setText("0");
        // The expiry day count starts at "0" on a plain text field; this field keeps its existing
        // document.
        Interface_Compras.txt_produto_dias_vencimento.setText("0");
        Interface_Compras.txt_produto_cod_fiscal.setText("");
        Interface_Compras.txt_produto_tipo_producao.setSelectedIndex(0);
        DefaultTableModel table = (DefaultTableModel) Interface_Compras.Table_Materia_Prima.getModel();
        // setNumRows(0) removes every raw material row but keeps the columns. The cast requires
        // Table_Materia_Prima to use a DefaultTableModel.
        table.setNumRows(0);

        /*VARIAVEIS DESMEMBRADAS*/
        Interface_Compras.txt_produto_id_desm.setText("");
        // The _desm id, code, barcode and description fields are emptied; their quantity and price
        // fields get new documents below.
        Interface_Compras.txt_produto_codigo_desm.setText("");
        Interface_Compras.txt_produto_barras_desm.setText("");
        Interface_Compras.txt_produto_descricao_desm.setText("");
        // These _desm quantity and price fields, and the promotion ones after them, follow the
        // same order: a new Document first, then "0".
        Interface_Compras.txt_produto_qnt_desm.setDocument(new Class_Quantidade_Document());
        Interface_Compras.txt_produto_qnt_desm.setText("0");
        Interface_Compras.txt_produto_venda_desm.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_venda_desm.setText("0");
        Interface_Compras.txt_produto_qnt_promo.setDocument(new Class_Quantidade_Document());
        Interface_Compras.txt_produto_qnt_promo.setText("0");
        Interface_Compras.txt_produto_valor_promo.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_produto_valor_promo.setText("0");

        /*LIMPA IMAGEM*/
        Interface_Compras.label_img.setIcon(null);
        // Clearing the icon alone would leave an empty label, so the placeholder text is written
        // back after the icon is removed.
        Interface_Compras.label_img.setText("Imagem do Produto");

        /*LIBERA BOTAO ADICIONAR*/
        Interface_Compras.btn_add.setEnabled(true);

        /*FOCO PRODUTO ID*/
        Interface_Compras.txt_produto_id.grabFocus();
    }
}
