/*
 * Builds and runs a Swing window for one saved purchase: supplier and document header, a read-only
 * product table, an editor for the selected product, and purchase totals. The constructor lays out
 * every field through Campo, Texto and Combo, fills the database-backed combos, and attaches
 * listeners. It then clears leftover state and loads the purchase through
 * Class_Get_Compra.GetData. The Class_* helpers work on the shared static fields: table selection
 * copies a row into the product fields, and the product buttons write those fields back. Save,
 * cancel and print all act on COMPRA_ID.
 */
package miveria;

import compras.Interface_Compras;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import personalizados.IbrOptionpane;

/**
 * Tela que edita, cancela (estorna) e imprime uma compra salva. Os membros são estáticos porque as
 * classes Class_* deste pacote leem e escrevem neles diretamente.
 */
public class Interface_Editar_Compra extends JFrame {

    /**
     * Assigned just before the purchase is loaded and read by the save, cancel and print listeners
     * when clicked; being static, it holds the id given to the most recently constructed window.
     */
    public static Integer COMPRA_ID;
    // COMPRA_PROD_ID dos produtos removidos da tabela, apagados no banco pelo próximo Update.
    public static List<Integer> REMOVE_ROW = new ArrayList<>();
    /**
     * Static so the Class_* helpers can read and fill the rows; its model refuses cell edits, so
     * rows change only through the helpers.
     */
    public static JTable Table;

    /**
     * Header fields; the two supplier fields are set read-only below and change only through
     * Buscar_Fornecedor or the purchase load.
     */
    public static JTextField txt_fornecedor_id, txt_fornecedor_nome, txt_numero_doc, txt_serie, txt_modelo,
            txt_chave_acesso, txt_numero_protocolo, txt_natureza_operacao, txt_inf_add;
    /**
     * Every item is a code, then " - ", then a label, and none is blank.
     */
    public static JComboBox<String> txt_forma_pagamento, txt_modalidade_frete, txt_tipo_emissao, txt_finalidade_emissao;
    /**
     * The entry date is disabled in the constructor, so it only shows the loaded value.
     */
    public static JDateChooser txt_data_documento, txt_data_entrada;

    /**
     * One field per table column of the selected product, filled on row selection and read back by
     * Atualizar.
     */
    public static JTextField txt_produto_id, txt_produto_codigo, txt_produto_barras, txt_produto_descricao,
            txt_produto_unidade_id, txt_produto_ncm, txt_produto_cest, txt_produto_quantidade, txt_produto_custo_unitario,
            txt_produto_aliq_icms_entrada, txt_produto_bc_icms_entrada, txt_produto_reducao_icms_entrada,
            txt_produto_valor_icms_entrada, txt_produto_valor_icms_deson_entrada,
            txt_produto_aliq_icms_st_entrada, txt_produto_bc_icms_st_entrada, txt_produto_reducao_icms_st_entrada,
            txt_produto_valor_icms_st_entrada, txt_produto_valor_mva_entrada,
            txt_produto_aliq_cofins_entrada, txt_produto_bc_cofins_entrada, txt_produto_valor_cofins_entrada,
            txt_produto_aliq_cofins_st_entrada, txt_produto_bc_cofins_st_entrada, txt_produto_valor_cofins_st_entrada,
            txt_produto_aliq_pis_entrada, txt_produto_bc_pis_entrada, txt_produto_valor_pis_entrada,
            txt_produto_aliq_pis_st_entrada, txt_produto_bc_pis_st_entrada, txt_produto_valor_pis_st_entrada,
            txt_produto_aliq_ipi_entrada, txt_produto_bc_ipi_entrada, txt_produto_valor_ipi_entrada,
            txt_produto_aliq_ipi_st_entrada, txt_produto_bc_ipi_st_entrada, txt_produto_valor_ipi_st_entrada,
            txt_produto_classe_ipi_entrada, txt_produto_codigo_enq_ipi_entrada,
            txt_produto_valor_frete, txt_produto_valor_seguro, txt_produto_valor_desconto, txt_produto_valor_ii,
            txt_produto_valor_outros, txt_produto_valor_tributos, txt_produto_bc_st_ret_entrada, txt_produto_icms_st_ret_entrada;
    /**
     * Built by Combo with no items; the constructor's loader calls and ComboBoxUnidadeAdd fill
     * them.
     */
    public static JComboBox<String> txt_produto_cst_entrada, txt_produto_cfop_entrada, txt_produto_unidade,
            txt_produto_mod_icms_entrada, txt_produto_mod_icms_st_entrada, txt_produto_mod_cofins_entrada,
            txt_produto_mod_pis_entrada, txt_produto_mod_ipi_entrada;

    public static JTextField txt_bc_icms, txt_valor_icms, txt_bc_icms_st, txt_valor_icms_st, txt_valor_icms_deson,
            txt_valor_produtos, txt_valor_frete, txt_valor_seguro, txt_valor_desconto, txt_valor_outras_despesas,
            txt_valor_ii, txt_valor_ipi, txt_valor_pis, txt_valor_cofins, txt_valor_tributos, txt_valor_total_nota;

    /**
     * Static so helpers can reach them; btn_limpar and btn_buscar_fornecedor stay local to the
     * constructor.
     */
    public static JButton btn_atualizar, btn_remover, btn_salvar, btn_cancelar, btn_imprimir;

    /**
     * Instance field, unlike the rest, because only Buscar_Fornecedor reads it; pressing Enter in
     * it also runs the search.
     */
    final JTextField txt_busca_fornecedor = new JTextField(20);

    /**
     * Header of the product table; index 3 is Descrição, which the constructor widens to 250
     * pixels.
     */
    private static final String[] COLUNAS = {"ID", "Código", "Barras", "Descrição", "CST", "CFOP", "Und", "NCM", "CEST",
        "Qnt", "V. Unit.", "V. Total", "Mod. ICMS", "Aliq. ICMS", "BC ICMS", "Red. ICMS", "V. ICMS", "V. ICMS Deson.",
        "Mod. ICMS ST", "Aliq. ICMS ST", "BC ICMS ST", "Red. ICMS ST", "V. ICMS ST", "MVA",
        "Mod. COFINS", "Aliq. COFINS", "BC COFINS", "V. COFINS", "Aliq. COFINS ST", "BC COFINS ST", "V. COFINS ST",
        "Mod. PIS", "Aliq. PIS", "BC PIS", "V. PIS", "Aliq. PIS ST", "BC PIS ST", "V. PIS ST",
        "Mod. IPI", "Aliq. IPI", "BC IPI", "V. IPI", "Aliq. IPI ST", "BC IPI ST", "V. IPI ST", "Classe IPI", "Cód. Enq. IPI",
        "V. Frete", "V. Seguro", "V. Desconto", "V. II", "V. Outros", "V. Tributos", "BC ST Ret.", "ICMS ST Ret."};

    /**
     * The order matters: all static fields are assigned first, then the lists are loaded and
     * listeners attached, and only at the end is the purchase read into the already built
     * components.
     */
    public Interface_Editar_Compra(Integer compra_id) {

        super("Editar Compra");
        // Closing disposes only this window instead of ending the program.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Fornecedor e cabeçalho do documento
        JPanel busca = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton btn_buscar_fornecedor = new JButton("Buscar Fornecedor");
        busca.add(new JLabel("Fornecedor:"));
        busca.add(txt_busca_fornecedor);
        busca.add(btn_buscar_fornecedor);
        // Zero rows lets GridLayout add rows as needed with eight cells each; every Campo call
        // takes the next cell, so call order sets the on-screen order.
        JPanel cab = new JPanel(new GridLayout(0, 8, 4, 2));
        txt_fornecedor_id = Texto(cab, "Fornecedor ID");
        // Not editable, so the supplier can only be replaced by picking one from the search list.
        txt_fornecedor_id.setEditable(false);
        txt_fornecedor_nome = Texto(cab, "Fornecedor");
        txt_fornecedor_nome.setEditable(false);
        txt_numero_doc = Texto(cab, "Número Doc.");
        txt_serie = Texto(cab, "Série");
        txt_modelo = Texto(cab, "Modelo");
        txt_natureza_operacao = Texto(cab, "Natureza Operação");
        txt_data_documento = Campo(cab, "Data Documento", new JDateChooser());
        txt_data_entrada = Campo(cab, "Data Entrada", new JDateChooser());
        // Disabled, so the user cannot change the entry date here.
        txt_data_entrada.setEnabled(false);
        txt_chave_acesso = Texto(cab, "Chave de Acesso");
        txt_numero_protocolo = Texto(cab, "Protocolo");
        txt_forma_pagamento = Combo(cab, "Forma Pagamento", "0 - À Vista", "1 - À Prazo", "2 - Outros");
        // Class_Update_Compra lê o código de todo item selecionado, por isso não há item vazio.
        txt_modalidade_frete = Combo(cab, "Modalidade Frete", "0 - Por conta do Emitente", "1 - Por conta do Destinatário",
                "2 - Por conta de Terceiros", "9 - Sem Frete");
        txt_tipo_emissao = Combo(cab, "Tipo Emissão", "1 - Normal", "2 - Contingência FS-IA", "3 - Contingência SCAN",
                "4 - Contingência EPEC", "5 - Contingência FS-DA", "6 - Contingência SVC-AN", "7 - Contingência SVC-RS",
                "9 - Contingência off-line NFC-e");
        txt_finalidade_emissao = Combo(cab, "Finalidade Emissão", "1 - NF-e normal", "2 - NF-e complementar",
                "3 - NF-e de ajuste", "4 - Devolução de mercadoria");
        txt_inf_add = Texto(cab, "Informações Adicionais");
        JPanel topo = new JPanel(new BorderLayout());
        topo.add(busca, BorderLayout.NORTH);
        topo.add(cab, BorderLayout.CENTER);

        // Tabela de produtos da compra (colunas em Class_Get_Compra)
        Table = new JTable(new DefaultTableModel(COLUNAS, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        // Single selection keeps Pega_Informacoes working on exactly one row.
        Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With resize off the many columns keep their widths and the scroll pane scrolls sideways
        // instead of squeezing them.
        Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        Table.getColumnModel().getColumn(3).setPreferredWidth(250);

        // Campos do produto selecionado
        JPanel prod = new JPanel(new GridLayout(0, 10, 4, 2));
        prod.setBorder(BorderFactory.createTitledBorder("Produto"));
        txt_produto_id = Texto(prod, "ID");
        txt_produto_id.setEditable(false);
        txt_produto_codigo = Texto(prod, "Código");
        txt_produto_barras = Texto(prod, "Barras");
        txt_produto_descricao = Texto(prod, "Descrição");
        // Combo with no extra arguments creates an empty combo box.
        txt_produto_cst_entrada = Combo(prod, "CST");
        txt_produto_cfop_entrada = Combo(prod, "CFOP");
        txt_produto_unidade = Combo(prod, "Unidade");
        txt_produto_unidade_id = Texto(prod, "Unidade ID");
        // Read-only; the unit combo's listener writes the id that matches the chosen unit.
        txt_produto_unidade_id.setEditable(false);
        txt_produto_ncm = Texto(prod, "NCM");
        txt_produto_cest = Texto(prod, "CEST");
        txt_produto_quantidade = Texto(prod, "Quantidade");
        txt_produto_custo_unitario = Texto(prod, "Custo Unitário");
        txt_produto_mod_icms_entrada = Combo(prod, "Mod. ICMS");
        txt_produto_aliq_icms_entrada = Texto(prod, "Aliq. ICMS");
        txt_produto_bc_icms_entrada = Texto(prod, "BC ICMS");
        txt_produto_reducao_icms_entrada = Texto(prod, "Red. ICMS");
        txt_produto_valor_icms_entrada = Texto(prod, "V. ICMS");
        txt_produto_valor_icms_deson_entrada = Texto(prod, "V. ICMS Deson.");
        txt_produto_mod_icms_st_entrada = Combo(prod, "Mod. ICMS ST");
        txt_produto_aliq_icms_st_entrada = Texto(prod, "Aliq. ICMS ST");
        txt_produto_bc_icms_st_entrada = Texto(prod, "BC ICMS ST");
        txt_produto_reducao_icms_st_entrada = Texto(prod, "Red. ICMS ST");
        txt_produto_valor_icms_st_entrada = Texto(prod, "V. ICMS ST");
        txt_produto_valor_mva_entrada = Texto(prod, "MVA");
        txt_produto_mod_cofins_entrada = Combo(prod, "Mod. COFINS");
        txt_produto_aliq_cofins_entrada = Texto(prod, "Aliq. COFINS");
        txt_produto_bc_cofins_entrada = Texto(prod, "BC COFINS");
        txt_produto_valor_cofins_entrada = Texto(prod, "V. COFINS");
        txt_produto_aliq_cofins_st_entrada = Texto(prod, "Aliq. COFINS ST");
        txt_produto_bc_cofins_st_entrada = Texto(prod, "BC COFINS ST");
        txt_produto_valor_cofins_st_entrada = Texto(prod, "V. COFINS ST");
        txt_produto_mod_pis_entrada = Combo(prod, "Mod. PIS");
        txt_produto_aliq_pis_entrada = Texto(prod, "Aliq. PIS");
        txt_produto_bc_pis_entrada = Texto(prod, "BC PIS");
        txt_produto_valor_pis_entrada = Texto(prod, "V. PIS");
        txt_produto_aliq_pis_st_entrada = Texto(prod, "Aliq. PIS ST");
        txt_produto_bc_pis_st_entrada = Texto(prod, "BC PIS ST");
        txt_produto_valor_pis_st_entrada = Texto(prod, "V. PIS ST");
        txt_produto_mod_ipi_entrada = Combo(prod, "Mod. IPI");
        txt_produto_aliq_ipi_entrada = Texto(prod, "Aliq. IPI");
        txt_produto_bc_ipi_entrada = Texto(prod, "BC IPI");
        txt_produto_valor_ipi_entrada = Texto(prod, "V. IPI");
        txt_produto_aliq_ipi_st_entrada = Texto(prod, "Aliq. IPI ST");
        txt_produto_bc_ipi_st_entrada = Texto(prod, "BC IPI ST");
        txt_produto_valor_ipi_st_entrada = Texto(prod, "V. IPI ST");
        txt_produto_classe_ipi_entrada = Texto(prod, "Classe IPI");
        txt_produto_codigo_enq_ipi_entrada = Texto(prod, "Cód. Enq. IPI");
        txt_produto_valor_frete = Texto(prod, "V. Frete");
        txt_produto_valor_seguro = Texto(prod, "V. Seguro");
        txt_produto_valor_desconto = Texto(prod, "V. Desconto");
        txt_produto_valor_ii = Texto(prod, "V. II");
        txt_produto_valor_outros = Texto(prod, "V. Outros");
        txt_produto_valor_tributos = Texto(prod, "V. Tributos");
        txt_produto_bc_st_ret_entrada = Texto(prod, "BC ST Retido");
        txt_produto_icms_st_ret_entrada = Texto(prod, "ICMS ST Retido");
        btn_atualizar = new JButton("Atualizar Produto");
        btn_remover = new JButton("Remover Produto");
        JButton btn_limpar = new JButton("Limpar Campos");
        JPanel botoes_prod = new JPanel(new FlowLayout(FlowLayout.LEFT));
        botoes_prod.add(btn_atualizar);
        botoes_prod.add(btn_remover);
        botoes_prod.add(btn_limpar);
        JPanel produto = new JPanel(new BorderLayout());
        produto.add(prod, BorderLayout.CENTER);
        produto.add(botoes_prod, BorderLayout.SOUTH);
        JPanel centro = new JPanel(new BorderLayout());
        centro.add(new JScrollPane(Table), BorderLayout.CENTER);
        centro.add(produto, BorderLayout.SOUTH);

        // Totais da compra e botões
        JPanel tot = new JPanel(new GridLayout(0, 8, 4, 2));
        tot.setBorder(BorderFactory.createTitledBorder("Totais"));
        txt_bc_icms = Texto(tot, "BC ICMS");
        txt_valor_icms = Texto(tot, "V. ICMS");
        txt_bc_icms_st = Texto(tot, "BC ICMS ST");
        txt_valor_icms_st = Texto(tot, "V. ICMS ST");
        txt_valor_icms_deson = Texto(tot, "V. ICMS Deson.");
        txt_valor_produtos = Texto(tot, "V. Produtos");
        txt_valor_frete = Texto(tot, "V. Frete");
        txt_valor_seguro = Texto(tot, "V. Seguro");
        txt_valor_desconto = Texto(tot, "V. Desconto");
        txt_valor_outras_despesas = Texto(tot, "Outras Despesas");
        txt_valor_ii = Texto(tot, "V. II");
        txt_valor_ipi = Texto(tot, "V. IPI");
        txt_valor_pis = Texto(tot, "V. PIS");
        txt_valor_cofins = Texto(tot, "V. COFINS");
        txt_valor_tributos = Texto(tot, "V. Tributos");
        txt_valor_total_nota = Texto(tot, "Total da Nota");
        btn_salvar = new JButton("Salvar");
        btn_cancelar = new JButton("Cancelar Compra");
        btn_imprimir = new JButton("Imprimir");
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(btn_salvar);
        botoes.add(btn_cancelar);
        botoes.add(btn_imprimir);
        JPanel rodape = new JPanel(new BorderLayout());
        rodape.add(tot, BorderLayout.CENTER);
        rodape.add(botoes, BorderLayout.SOUTH);

        getContentPane().add(topo, BorderLayout.NORTH);
        getContentPane().add(centro, BorderLayout.CENTER);
        getContentPane().add(rodape, BorderLayout.SOUTH);
        // Fixed window size, then centered on the screen by the null argument below.
        setSize(1360, 940);
        setLocationRelativeTo(null);

        // Listas do banco
        Class_CST.CST();
        // These loaders run after every combo field has been assigned.
        Class_CFOP.CFOP();
        Class_MOD_ICMS.MOD_ICMS();
        Class_MOD_ICMS_ST.MOD_ICMS_ST();
        Class_MOD_PIS.MOD_PIS();
        Class_MOD_COFINS.MOD_COFINS();
        Class_MOD_IPI.MOD_IPI();
        // Fills the unit combo; its listener is only added further down.
        Class_Seleciona_Combo_Box_Row.ComboBoxUnidadeAdd(txt_produto_unidade);

        // Ações
        btn_buscar_fornecedor.addActionListener(e -> Buscar_Fornecedor());
        txt_busca_fornecedor.addActionListener(e -> Buscar_Fornecedor());
        Table.getSelectionModel().addListSelectionListener(e -> {
            // Skips the interim events sent while a selection is still changing, and events where
            // no row is selected, such as after the table is emptied, so Pega_Informacoes only
            // ever sees a real row.
            if (!e.getValueIsAdjusting() && Table.getSelectedRow() > -1) {
                Class_Pega_Informacoes_Row.Pega_Informacoes();
            }
        });
        // Each unit choice passes the selected item as text to ComboBoxUnidade to fill the unit
        // id; with nothing selected String.valueOf gives "null".
        txt_produto_unidade.addActionListener(e -> Class_Seleciona_Combo_Box_Row.ComboBoxUnidade(txt_produto_unidade_id, String.valueOf(txt_produto_unidade.getSelectedItem())));
        btn_atualizar.addActionListener(e -> Class_Atualiza_Produto_Row.Atualizar());
        btn_remover.addActionListener(e -> Class_Remove_Produto_Row.Remover());
        btn_limpar.addActionListener(e -> Class_Limpar_Campos_Produto_Row.Limpar_Campos_Produto());
        btn_salvar.addActionListener(e -> {
            // The success message appears only when Update returns true; on false nothing is shown
            // here and the window stays open.
            if (Class_Update_Compra.Update(COMPRA_ID)) {
                IbrOptionpane.Show(this, "Compra atualizada com sucesso!");
            }
        });
        btn_cancelar.addActionListener(e -> Cancelar_Compra());
        // Printing passes the current COMPRA_ID.
        btn_imprimir.addActionListener(e -> Class_Imprime_Compra.Imprime_Pedido(COMPRA_ID));

        // Carrega a compra
        REMOVE_ROW.clear();
        // Clears the product editor before loading, so no previous product shows for the new
        // purchase.
        Class_Limpar_Campos_Produto_Row.Limpar_Campos_Produto();
        COMPRA_ID = compra_id;
        // Loads the header, rows and totals of this purchase into the fields built above.
        Class_Get_Compra.GetData(compra_id);
    }

    // Busca pelo texto informado (Class_Filtro_Fornecedores), lista os fornecedores e preenche o escolhido.
    private void Buscar_Fornecedor() {

        // The filter result goes to Interface_Compras.Lista with the id and name columns, so index
        // 0 of the returned array is the supplier id and index 1 is the name.
        String[] fornecedor = Interface_Compras.Lista(Class_Filtro_Fornecedores.Filtro_Fornecedores(txt_busca_fornecedor.getText().trim()), false, "FORNECEDOR_ID", "FORNECEDOR_NOME");
        // A null result leaves the current supplier unchanged.
        if (fornecedor != null) {
            txt_fornecedor_id.setText(fornecedor[0]);
            txt_fornecedor_nome.setText(fornecedor[1]);
        }
    }

    // Estorno: confirma, pede o motivo, verifica as transferências de estoque e só então cancela.
    private void Cancelar_Compra() {

        // Cancelling takes three steps: confirm, give a reason, then check stock transfers;
        // leaving at any step changes nothing.
        if (IbrOptionpane.YES_NO_OP(this, "Deseja cancelar esta compra?")) {
            String motivo = JOptionPane.showInputDialog(this, "Informe o motivo do cancelamento:");
            // showInputDialog returns null when the dialog is dismissed; a blank reason is also
            // rejected, with no message.
            if (motivo == null || motivo.trim().isEmpty()) {
                return;
            }
            // The check gets the id as text; a false result shows the transfer message and stops.
            if (!Class_Verifica_Estorno_Compra.Verifica_Estorno_Compra(String.valueOf(COMPRA_ID))) {
                IbrOptionpane.Show(this, "Esta compra não pode ser cancelada, pois há transferências de estoque posteriores a ela!");
            } else if (Class_Salva_Compra_Cancelada.Busca_Dados_Compra(String.valueOf(COMPRA_ID), motivo.trim())) {
                IbrOptionpane.Show(this, "Compra cancelada com sucesso!");
                dispose();
            }
        }
    }

    /**
     * Places a label above the given component in its own small panel, adds that panel to the
     * grid, and returns the same component, so callers can build and assign a field in one
     * statement.
     */
    private static <T extends JComponent> T Campo(JPanel painel, String rotulo, T campo) {

        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(rotulo), BorderLayout.NORTH);
        p.add(campo, BorderLayout.CENTER);
        painel.add(p);
        return campo;
    }

    private static JTextField Texto(JPanel painel, String rotulo) {
        // Every text field starts empty and relies on the grid cell for its width.
        return Campo(painel, rotulo, new JTextField());
    }

    private static JComboBox<String> Combo(JPanel painel, String rotulo, String... itens) {
        // The varargs items become the combo's entries in the given order; with none the combo
        // starts empty.
        return Campo(painel, rotulo, new JComboBox<>(itens));
    }
}
