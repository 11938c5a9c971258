/*
 * Puts the product entry area of Interface_Editar_Compra back to its empty state so the next
 * purchase item can be typed. Plain text fields are cleared and the tax-mode combo boxes go back
 * to their first entry. Each numeric field gets a fresh input document and a seed value, and
 * quantity is seeded with one unit. Focus ends on the product id field. It works only on the
 * static components of Interface_Editar_Compra, so that form must already be built.
 */
package miveria;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Quantidade_Document;
import plugins.Class_Tres_Casas_Document;

import variaveis.Class_Variaveis_Plugins;

public class Class_Limpar_Campos_Produto_Row {
    
    protected static void Limpar_Campos_Produto() {
        
         // Limpar os campos
        Interface_Editar_Compra.txt_produto_id.setText("");
        Interface_Editar_Compra.txt_produto_codigo.setText("");
        Interface_Editar_Compra.txt_produto_barras.setText("");
        Interface_Editar_Compra.txt_produto_descricao.setText("");
        // setSelectedIndex(0) needs the combo to hold at least one item, or it throws
        // IllegalArgumentException; this holds for every index-0 call below.
        Interface_Editar_Compra.txt_produto_cst_entrada.setSelectedIndex(0);
        Interface_Editar_Compra.txt_produto_cfop_entrada.setSelectedIndex(0);
        // -1 leaves the unit combo with no selection at all rather than picking its first unit.
        Interface_Editar_Compra.txt_produto_unidade.setSelectedIndex(-1);
        Interface_Editar_Compra.txt_produto_unidade_id.setText("");
        Interface_Editar_Compra.txt_produto_ncm.setText("");
        Interface_Editar_Compra.txt_produto_cest.setText("");
        
        // Replacing the document drops the old content, so the field is empty before setText runs
        // and the value below goes through the new document's rules.
        Interface_Editar_Compra.txt_produto_quantidade.setDocument(new Class_Quantidade_Document());
        // The precision comes from CASAS_DECIMAIS_QNT, then every non-digit is stripped. With 3
        // places, "%.03f" gives 1.000 (1,000 in a comma locale) and the field receives 1000. With
        // 0 places it receives 1. The stripping works whatever decimal separator the locale uses.
        Interface_Editar_Compra.txt_produto_quantidade.setText(String.format("%.0" + Class_Variaveis_Plugins.CASAS_DECIMAIS_QNT + "f", 1.0).replaceAll("[^0-9]", ""));
        
        // Each field gets its own document instance, because two text fields sharing one document
        // would show the same text.
        Interface_Editar_Compra.txt_produto_custo_unitario.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_custo_unitario.setText("0");
        // Index 0 is the blank entry that Class_MOD_ICMS adds before its query rows, so this
        // clears the mode. The ICMS ST, COFINS, PIS and IPI mode combos below work the same way,
        // and their loaders must have run before this method.
        Interface_Editar_Compra.txt_produto_mod_icms_entrada.setSelectedIndex(0);
        Interface_Editar_Compra.txt_produto_aliq_icms_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_aliq_icms_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_bc_icms_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_bc_icms_entrada.setText("0");
        // Only the reduction fields use Class_Tres_Casas_Document instead of the money document,
        // so keep that type if these lines are rearranged.
        Interface_Editar_Compra.txt_produto_reducao_icms_entrada.setDocument(new Class_Tres_Casas_Document());
        Interface_Editar_Compra.txt_produto_reducao_icms_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_valor_icms_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_icms_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_valor_icms_deson_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_icms_deson_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_mod_icms_st_entrada.setSelectedIndex(0);
        Interface_Editar_Compra.txt_produto_aliq_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_aliq_icms_st_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_bc_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_bc_icms_st_entrada.setText("0");
        // This uses the same three-place document as the ICMS reduction field above.
        Interface_Editar_Compra.txt_produto_reducao_icms_st_entrada.setDocument(new Class_Tres_Casas_Document());
        Interface_Editar_Compra.txt_produto_reducao_icms_st_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_valor_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_icms_st_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_valor_mva_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_mva_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_mod_cofins_entrada.setSelectedIndex(0);
        Interface_Editar_Compra.txt_produto_aliq_cofins_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_aliq_cofins_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_bc_cofins_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_bc_cofins_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_valor_cofins_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_cofins_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_aliq_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_aliq_cofins_st_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_bc_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_bc_cofins_st_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_valor_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_cofins_st_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_mod_pis_entrada.setSelectedIndex(0);
        Interface_Editar_Compra.txt_produto_aliq_pis_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_aliq_pis_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_bc_pis_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_bc_pis_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_valor_pis_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_pis_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_aliq_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_aliq_pis_st_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_bc_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_bc_pis_st_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_valor_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_pis_st_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_mod_ipi_entrada.setSelectedIndex(0);
        Interface_Editar_Compra.txt_produto_aliq_ipi_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_aliq_ipi_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_bc_ipi_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_bc_ipi_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_valor_ipi_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_ipi_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_aliq_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_aliq_ipi_st_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_bc_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_bc_ipi_st_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_valor_ipi_st_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_ipi_st_entrada.setText("0");
        // The classe_ipi and codigo_enq_ipi fields keep their current documents and are only
        // emptied, like the id, code and description fields at the top.
        Interface_Editar_Compra.txt_produto_classe_ipi_entrada.setText("");
        Interface_Editar_Compra.txt_produto_codigo_enq_ipi_entrada.setText("");
        // From here on, each item amount field follows the same steps: a fresh money document,
        // then a seed of 0.
        Interface_Editar_Compra.txt_produto_valor_frete.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_frete.setText("0");
        Interface_Editar_Compra.txt_produto_valor_seguro.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_seguro.setText("0");
        Interface_Editar_Compra.txt_produto_valor_desconto.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_desconto.setText("0");
        Interface_Editar_Compra.txt_produto_valor_ii.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_ii.setText("0");
        Interface_Editar_Compra.txt_produto_valor_outros.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_outros.setText("0");
        Interface_Editar_Compra.txt_produto_valor_tributos.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_valor_tributos.setText("0");
        // A numeric item field that is added to the form needs both its setDocument and setText
        // lines here; otherwise it keeps the previous item's value after a reset.
        Interface_Editar_Compra.txt_produto_bc_st_ret_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_bc_st_ret_entrada.setText("0");
        Interface_Editar_Compra.txt_produto_icms_st_ret_entrada.setDocument(new Class_Dinheiro_Document());
        Interface_Editar_Compra.txt_produto_icms_st_ret_entrada.setText("0");
        
        // This runs after all resets, so the user starts the next item at the product id field.
        Interface_Editar_Compra.txt_produto_id.grabFocus();

    }

}
