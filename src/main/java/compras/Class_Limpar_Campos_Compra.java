/*
 * Resets the purchase screen to a blank purchase. It writes defaults straight into the static
 * widgets and fields of Interface_Compras, then empties the two label lists in
 * Class_Variaveis_Compras and both purchase tables. Everything it touches is shared static state,
 * so the reset is seen at once by every piece of code that reads those fields. It drives Swing
 * components, so it belongs on the event dispatch thread.
 */
package compras;

import java.util.Date;

import javax.swing.table.DefaultTableModel;

import plugins.Class_Dinheiro_Document;

import variaveis.Class_Variaveis_Compras;

/**
 * Holds only the static reset routine and keeps no state of its own.
 */
public class Class_Limpar_Campos_Compra {

    /**
     * Each combo box here is set to index 0. JComboBox throws IllegalArgumentException for that
     * index when its list is empty, so every combo must already hold at least one item before this
     * runs.
     */
    protected static void Limpar_Campos_Compra() {
        Interface_Compras.COMPRA_ID = 0;
        // -1 lies below the first table row index 0, so after a reset no row counts as the last
        // one selected.
        Interface_Compras.LAST_ROW_SELECT = -1;
        Interface_Compras.txt_fornecedor_id.setText("");
        Interface_Compras.txt_fornecedor_nome.setText("");
        Interface_Compras.txt_forma_pagamento.setSelectedIndex(0);
        Interface_Compras.txt_modalidade_frete.setSelectedIndex(0);
        Interface_Compras.txt_tipo_emissao.setSelectedIndex(0);
        Interface_Compras.txt_finalidade_emissao.setSelectedIndex(0);
        // The document date is left empty while the entry date is filled with the current moment,
        // so only the entry date starts with a default.
        Interface_Compras.txt_data_documento.setDate(null);
        Interface_Compras.txt_data_entrada.setDate(new Date());
        Interface_Compras.txt_numero_doc.setText("");
        Interface_Compras.txt_chave_acesso.setText("");
        Interface_Compras.txt_numero_protocolo.setText("");
        Interface_Compras.txt_natureza_operacao.setText("");
        Interface_Compras.txt_serie.setText("");
        Interface_Compras.txt_modelo.setText("");        
        // Each money field gets a new Class_Dinheiro_Document before its text is set. setDocument
        // drops the old document along with its text and any listeners attached to it, and setText
        // then writes "0" through the new document. Setting the text before swapping the document
        // would lose that "0".
        Interface_Compras.txt_bc_icms.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_bc_icms.setText("0");
        Interface_Compras.txt_valor_icms.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_icms.setText("0");
        Interface_Compras.txt_bc_icms_st.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_bc_icms_st.setText("0");
        Interface_Compras.txt_valor_icms_st.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_icms_st.setText("0");
        Interface_Compras.txt_valor_icms_deson.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_icms_deson.setText("0");
        Interface_Compras.txt_valor_produtos.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_produtos.setText("0");
        Interface_Compras.txt_valor_frete.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_frete.setText("0");
        Interface_Compras.txt_valor_seguro.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_seguro.setText("0");
        Interface_Compras.txt_valor_desconto.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_desconto.setText("0");
        Interface_Compras.txt_valor_ii.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_ii.setText("0");
        Interface_Compras.txt_valor_ipi.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_ipi.setText("0");
        Interface_Compras.txt_valor_pis.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_pis.setText("0");
        Interface_Compras.txt_valor_cofins.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_cofins.setText("0");
        Interface_Compras.txt_valor_outras_despesas.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_outras_despesas.setText("0");
        Interface_Compras.txt_valor_tributos.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_tributos.setText("0");
        Interface_Compras.txt_valor_total_nota.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_total_nota.setText("0");
        Interface_Compras.txt_valor_fundo_combate_pobreza.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_fundo_combate_pobreza.setText("0");
        Interface_Compras.txt_valor_icms_uf_destino.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_icms_uf_destino.setText("0");        
        Interface_Compras.txt_valor_icms_uf_remetente.setDocument(new Class_Dinheiro_Document());
        Interface_Compras.txt_valor_icms_uf_remetente.setText("0");
        Interface_Compras.txt_inf_add.setText("");
        /*LIMPA LISTA DE PRODUTOS PARA ETIQUETAS*/
        Class_Variaveis_Compras.List_Produtos_Etiquetas.clear();
        // Both label lists are cleared in the same step, so neither keeps entries from the
        // previous purchase while the other is empty.
        Class_Variaveis_Compras.List_Produtos_Qnt_Etiquetas.clear();

        /*LIMPA TABELA*/
        DefaultTableModel table = (DefaultTableModel) Interface_Compras.Table.getModel();
        // setNumRows(0) removes every row but keeps the columns. The cast assumes the table uses a
        // DefaultTableModel; any other model would fail with ClassCastException.
        table.setNumRows(0);

        /*LIMPA TABELA DESMEMBRAMENTO*/
        DefaultTableModel table_desm = (DefaultTableModel) Interface_Compras.Table_Desm.getModel();
        // Table_Desm is emptied the same way, so neither table keeps rows from the previous
        // purchase.
        table_desm.setNumRows(0);
    }
}
