/*
 * Builds the purchase entry window and wires its controls to the helper classes of package
 * compras, which read and write these same static components. The constructor lays them out in
 * five tabs above the items table, empties and refills the lookup combos, clears the form and then
 * calls Acoes to attach the listeners. Product lookups and saving branch first on the stock
 * location, where index 0 is the local base and any later index is a distribution centre, and then
 * on the purchase type radios. Lista is the shared row picker, while Tributos and CUSTO recompute
 * item values from text typed as "1.234,56".
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import miveria.Interface_Editar_Compra;
import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;

import variaveis.Class_Variaveis_Compras;

/**
 * Purchase entry screen. Every helper of package compras reads and writes its static members.
 */
public class Interface_Compras extends JFrame {

    /**
     * Being static, these values are set once per JVM and are not reset by constructing another
     * window; only other classes of the package change them after that.
     */
    static Integer COMPRA_ID = 0;
    static int LAST_ROW_SELECT = -1;
    static BufferedImage image = null;
    static String local_image = null;
    /**
     * The three duplicata lists start empty and are never reassigned in this class, so whatever
     * fills them works on these same list objects.
     */
    static List<String> DUPLICATA_NUMERO = new ArrayList<>();
    static List<String> DUPLICATA_VENCIMENTO = new ArrayList<>();
    static List<String> DUPLICATA_VALOR = new ArrayList<>();

    // Purchase header
    static JTextField txt_busca_fornecedor = T(), txt_fornecedor_id = T(), txt_fornecedor_nome = T(), txt_numero_doc = T(), txt_serie = T(), txt_modelo = T(),
            txt_chave_acesso = T(), txt_numero_protocolo = T(), txt_natureza_operacao = T(), txt_inf_add = T();
    /**
     * txt_local_estoque starts empty and is filled by Class_Local_Estoque at construction; the
     * other four hold fixed items whose code comes before " - ", and the freight and purpose
     * combos start with a blank entry.
     */
    static JComboBox<String> txt_local_estoque = new JComboBox<>(),
            txt_forma_pagamento = new JComboBox<>(new String[]{"0 - À Vista", "1 - À Prazo", "2 - Outros"}),
            txt_modalidade_frete = new JComboBox<>(new String[]{"", "0 - Por conta do Emitente", "1 - Por conta do Destinatário", "2 - Por conta de Terceiros", "9 - Sem Frete"}),
            txt_tipo_emissao = new JComboBox<>(new String[]{"1 - Normal", "2 - Contingência FS-IA", "4 - Contingência EPEC", "5 - Contingência FS-DA", "6 - Contingência SVC-AN", "7 - Contingência SVC-RS", "9 - Contingência off-line NFC-e"}),
            txt_finalidade_emissao = new JComboBox<>(new String[]{"", "1 - NF-e Normal", "2 - NF-e Complementar", "3 - NF-e de Ajuste", "4 - Devolução de Mercadoria"});
    /**
     * txt_produto_data_vencimento is the lot expiry date; it sits beside the lot number on the
     * product tab.
     */
    static JDateChooser txt_data_documento = new JDateChooser(), txt_data_entrada = new JDateChooser(), txt_produto_data_vencimento = new JDateChooser();
    /**
     * Product final starts selected; the constructor groups the three radios so that exactly one
     * purchase type stays chosen, and that choice steers Salvar, Busca_Produto and Lista_Produtos.
     */
    static JRadioButton check_produto_final = new JRadioButton("Produto final", true), check_materia_prima = new JRadioButton("Matéria-prima"), check_mista = new JRadioButton("Mista");

    // Header totals
    static JTextField txt_bc_icms = T(), txt_valor_icms = T(), txt_bc_icms_st = T(), txt_valor_icms_st = T(), txt_valor_icms_deson = T(), txt_valor_produtos = T(),
            txt_valor_frete = T(), txt_valor_seguro = T(), txt_valor_desconto = T(), txt_valor_ii = T(), txt_valor_ipi = T(), txt_valor_pis = T(), txt_valor_cofins = T(),
            txt_valor_outras_despesas = T(), txt_valor_tributos = T(), txt_valor_total_nota = T(), txt_valor_fundo_combate_pobreza = T(),
            txt_valor_icms_uf_destino = T(), txt_valor_icms_uf_remetente = T();

    // Product
    static JTextField txt_busca_produto = T(), txt_produto_barras = T(), txt_produto_codigo = T(), txt_produto_id = T(), txt_produto_descricao = T(), txt_produto_grupo_id = T(),
            txt_produto_grupo_desc = T(), txt_produto_subgrupo_id = T(), txt_produto_subgrupo_desc = T(), txt_produto_marca = T(), txt_produto_modelo = T(),
            txt_produto_unidade_id = T(), txt_produto_unidade_saida_id = T(), txt_produto_ncm = T(), txt_produto_cest = T(), txt_produto_cod_fiscal = T(), txt_produto_codigo_comb = T(),
            txt_produto_quantidade = T(), txt_produto_custo_unitario = T(), txt_produto_real = T(), txt_produto_valor_venda = T(), txt_produto_margem_lucro = T(),
            txt_produto_comissao = T(), txt_produto_valor_venda_2 = T(), txt_produto_valor_venda_3 = T(), txt_produto_valor_venda_4 = T(), txt_produto_valor_venda_5 = T(),
            txt_produto_unidades_fracionadas = T(), txt_produto_custo_und = T(), txt_produto_qnt_promo = T(), txt_produto_valor_promo = T(), txt_produto_numero_lote = T(),
            txt_produto_dias_vencimento = T(), txt_produto_valor_frete = T(), txt_produto_valor_desconto = T(), txt_produto_valor_seguro = T(), txt_produto_valor_ii = T(),
            txt_produto_valor_outras_desp = T(), txt_produto_valor_tributos = T(), txt_produto_inf_add = T();
    /**
     * The unit and group combos are filled by Class_Seleciona_Combo_Box; the subgroup combo is
     * refilled from the group id every time the group changes.
     */
    static JComboBox<String> txt_produto_unidade = new JComboBox<>(), txt_produto_unidade_saida = new JComboBox<>(), txt_produto_grupo = new JComboBox<>(), txt_produto_subgrupo = new JComboBox<>(),
            txt_produto_origem = new JComboBox<>(new String[]{"0 - Nacional", "1 - Estrangeira - Importação direta", "2 - Estrangeira - Adquirida no mercado interno",
                "3 - Nacional, conteúdo de importação superior a 40%", "4 - Nacional, processos produtivos básicos", "5 - Nacional, conteúdo de importação até 40%",
                "6 - Estrangeira - Importação direta, sem similar nacional", "7 - Estrangeira - Mercado interno, sem similar nacional", "8 - Nacional, conteúdo de importação superior a 70%"}),
            txt_produto_tipo_producao = new JComboBox<>(new String[]{"P – Própria", "T – Terceiros"});
    /**
     * check_fracionado enables the exit unit and fraction fields; check_prod_materia_prima matters
     * only in a mixed purchase, where it sends lookups to the raw-material classes.
     */
    static JCheckBox check_fracionado = new JCheckBox("Fracionado"), check_prod_materia_prima = new JCheckBox("Item matéria-prima");
    /**
     * Estoque starts selected; choosing Imobilizado sends product lookups and pick lists to the
     * fixed-asset classes, unless the location is a distribution centre or the item is raw
     * material.
     */
    static JRadioButton check_estoque = new JRadioButton("Estoque", true), check_imobilizados = new JRadioButton("Imobilizado");
    static JLabel jLabel3 = new JLabel(" "), jLabel65 = new JLabel(" "), label_img = new JLabel("Imagem do Produto");

    // Entry taxation
    static JComboBox<String> txt_produto_cst_entrada = new JComboBox<>(), txt_produto_cfop_entrada = new JComboBox<>(), txt_produto_mod_icms_entrada = new JComboBox<>(),
            txt_produto_mod_icms_st_entrada = new JComboBox<>(), txt_produto_mod_cofins_entrada = new JComboBox<>(), txt_produto_mod_pis_entrada = new JComboBox<>(),
            txt_produto_mod_ipi_entrada = new JComboBox<>();
    /**
     * Besides being entered by hand, txt_produto_valor_ipi_entrada and
     * txt_produto_valor_icms_st_entrada rerun Custo_Real whenever they lose focus.
     */
    static JTextField txt_produto_aliq_icms_entrada = T(), txt_produto_bc_icms_entrada = T(), txt_produto_reducao_icms_entrada = T(), txt_produto_valor_icms_entrada = T(),
            txt_produto_valor_icms_deson_entrada = T(), txt_produto_aliq_icms_st_entrada = T(), txt_produto_bc_icms_st_entrada = T(), txt_produto_reducao_icms_st_entrada = T(),
            txt_produto_valor_icms_st_entrada = T(), txt_produto_valor_mva_entrada = T(), txt_produto_bc_st_retido_entrada = T(), txt_produto_icms_st_retido_entrada = T(),
            txt_produto_aliq_cofins_entrada = T(), txt_produto_bc_cofins_entrada = T(), txt_produto_valor_cofins_entrada = T(), txt_produto_aliq_cofins_st_entrada = T(),
            txt_produto_bc_cofins_st_entrada = T(), txt_produto_valor_cofins_st_entrada = T(), txt_produto_aliq_pis_entrada = T(), txt_produto_bc_pis_entrada = T(),
            txt_produto_valor_pis_entrada = T(), txt_produto_aliq_pis_st_entrada = T(), txt_produto_bc_pis_st_entrada = T(), txt_produto_valor_pis_st_entrada = T(),
            txt_produto_aliq_ipi_entrada = T(), txt_produto_bc_ipi_entrada = T(), txt_produto_valor_ipi_entrada = T(), txt_produto_aliq_ipi_st_entrada = T(),
            txt_produto_bc_ipi_st_entrada = T(), txt_produto_valor_ipi_st_entrada = T(), txt_produto_classe_ipi_entrada = T(), txt_produto_codigo_enq_ipi_entrada = T();

    // Exit taxation and other state (DIFAL)
    static JComboBox<String> txt_produto_cst_saida = new JComboBox<>(), txt_produto_cfop_saida = new JComboBox<>(), txt_produto_mod_icms_saida = new JComboBox<>(),
            txt_produto_aliq_icms = new JComboBox<>(), txt_produto_mod_icms_st_saida = new JComboBox<>(), txt_produto_aliq_icms_st = new JComboBox<>(),
            txt_produto_mod_ipi_saida = new JComboBox<>(), txt_produto_mod_cofins_saida = new JComboBox<>(), txt_produto_mod_pis_saida = new JComboBox<>();
    static JTextField txt_produto_reducao_icms_saida = T(), txt_produto_reducao_icms_st_saida = T(), txt_produto_valor_mva_saida = T(), txt_produto_aliq_ipi_saida = T(),
            txt_produto_classe_ipi_saida = T(), txt_produto_codigo_enq_ipi_saida = T(), txt_produto_aliq_cofins_saida = T(), txt_produto_aliq_pis_saida = T(),
            txt_produto_outra_uf_bc_icms = T(), txt_produto_outra_uf_perc_pobreza = T(), txt_produto_outra_uf_val_pobreza = T(), txt_produto_outra_uf_perc_partilha = T(),
            txt_produto_outra_uf_aliq_interestadual = T(), txt_produto_outra_uf_val_icms_destino = T(), txt_produto_outra_uf_aliq_interna = T(),
            txt_produto_outra_uf_val_icms_origem = T();

    // Raw-material composition and split pieces
    static JTextField txt_busca_mp = T(), txt_produto_mp_id = T(), txt_produto_mp_descricao = T(), txt_produto_mp_quantidade = T(), txt_produto_id_desm = T(),
            txt_produto_codigo_desm = T(), txt_produto_barras_desm = T(), txt_produto_descricao_desm = T(), txt_produto_qnt_desm = T(), txt_produto_venda_desm = T();

    /**
     * The model has 110 columns but only the first 15 are named; Tabela heads the rest with their
     * own index, so the headers run "15" up to "109".
     */
    static JTable Table = Tabela(110, "Código", "Barras", "Descrição", "Grupo", "Subgrupo", "Marca", "Modelo", "CST", "CFOP", "Unidade", "NCM", "CEST", "Quantidade", "Custo", "Venda");
    /**
     * The last column, Item, holds the index of the row in Table that the piece belongs to,
     * written by btn_add_desm.
     */
    static JTable Table_Desm = Tabela(7, "ID", "Código", "Barras", "Descrição", "Quantidade", "Venda", "Item");
    static JTable Table_Materia_Prima = Tabela(3, "ID", "Descrição", "Quantidade");

    /**
     * None of these buttons does anything until Acoes attaches its listener.
     */
    static JButton btn_add = new JButton("Adicionar"), btn_atualizar = new JButton("Atualizar"), btn_remover = new JButton("Remover"), btn_limpar_produto = new JButton("Limpar Produto"),
            btn_salvar = new JButton("Salvar Compra"), btn_nova = new JButton("Nova Compra"), btn_ver_compra = new JButton("Ver Compra"), btn_editar = new JButton("Editar Compra"),
            btn_importar_xml = new JButton("Importar XML"), btn_busca_fornecedor = new JButton("Buscar"), btn_busca_produto = new JButton("Buscar"),
            btn_copiar_tributacao = new JButton("Copiar Tributação"), btn_busca_mp = new JButton("Buscar"), btn_add_mp = new JButton("Adicionar MP"),
            btn_remover_mp = new JButton("Remover MP"), btn_add_desm = new JButton("Adicionar Peça"), btn_remover_desm = new JButton("Remover Peça");

    /**
     * Its state is passed to Class_Importar_XML.Get_NFE as the transfer flag when a file is
     * imported.
     */
    static JCheckBox check_transferencia = new JCheckBox("Transferência");
    static JPanel painel_produto = Painel(), painel_entrada = Painel(), painel_saida = Painel();

    /**
     * Each construction places the same static components into new panels; since a Swing component
     * has only one parent, building a second window takes them out of the first.
     */
    public Interface_Compras() {

        super("Compras");
        // Closing this window ends the whole application, not just the screen.
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        // Adding an already selected button to an empty ButtonGroup makes it the group's
        // selection, so the defaults from the field declarations survive the grouping.
        ButtonGroup tipo_compra = new ButtonGroup();
        tipo_compra.add(check_produto_final);
        tipo_compra.add(check_materia_prima);
        tipo_compra.add(check_mista);
        ButtonGroup tipo_item = new ButtonGroup();
        tipo_item.add(check_estoque);
        tipo_item.add(check_imobilizados);

        // Panel grid with three cells per row; Add appends each labelled cell, so the order of
        // calls is the order on screen.
        JPanel compra = Painel();
        Add(compra, "Buscar fornecedor", txt_busca_fornecedor, btn_busca_fornecedor);
        Add(compra, "Fornecedor", txt_fornecedor_id, txt_fornecedor_nome);
        Add(compra, "Local de estoque", txt_local_estoque);
        Add(compra, "Forma de pagamento", txt_forma_pagamento);
        Add(compra, "Modalidade do frete", txt_modalidade_frete);
        Add(compra, "Tipo de emissão", txt_tipo_emissao);
        Add(compra, "Finalidade", txt_finalidade_emissao);
        Add(compra, "Data do documento", txt_data_documento);
        Add(compra, "Data de entrada", txt_data_entrada);
        Add(compra, "Número / série / modelo", txt_numero_doc, txt_serie, txt_modelo);
        Add(compra, "Chave de acesso", txt_chave_acesso);
        Add(compra, "Protocolo", txt_numero_protocolo);
        Add(compra, "Natureza da operação", txt_natureza_operacao);
        Add(compra, "Inf. adicionais", txt_inf_add);
        Add(compra, "Tipo de compra", check_produto_final, check_materia_prima, check_mista);
        // The import button and the transfer flag share one cell because Importar_XML reads the
        // flag at the moment of import.
        Add(compra, "Importar NF-e", btn_importar_xml, check_transferencia);
        Add(compra, "Compra salva", btn_ver_compra, btn_editar);
        Add(compra, "BC ICMS", txt_bc_icms);
        Add(compra, "Valor ICMS", txt_valor_icms);
        Add(compra, "BC ICMS ST", txt_bc_icms_st);
        Add(compra, "Valor ICMS ST", txt_valor_icms_st);
        Add(compra, "ICMS desonerado", txt_valor_icms_deson);
        Add(compra, "Valor produtos", txt_valor_produtos);
        Add(compra, "Frete", txt_valor_frete);
        Add(compra, "Seguro", txt_valor_seguro);
        Add(compra, "Desconto", txt_valor_desconto);
        Add(compra, "II", txt_valor_ii);
        Add(compra, "IPI", txt_valor_ipi);
        Add(compra, "PIS", txt_valor_pis);
        Add(compra, "COFINS", txt_valor_cofins);
        Add(compra, "Outras despesas", txt_valor_outras_despesas);
        Add(compra, "Tributos", txt_valor_tributos);
        Add(compra, "FCP UF destino", txt_valor_fundo_combate_pobreza);
        Add(compra, "ICMS UF destino", txt_valor_icms_uf_destino);
        Add(compra, "ICMS UF remetente", txt_valor_icms_uf_remetente);
        Add(compra, "Total da nota", txt_valor_total_nota);

        // The barcode field comes first because Enter in it, or leaving it with no product id yet,
        // starts a direct lookup.
        Add(painel_produto, "Código / barras / ID", txt_produto_barras);
        Add(painel_produto, "Buscar produto", txt_busca_produto, btn_busca_produto);
        Add(painel_produto, "Código", txt_produto_codigo, jLabel3);
        Add(painel_produto, "ID", txt_produto_id);
        Add(painel_produto, "Descrição", txt_produto_descricao);
        Add(painel_produto, "Grupo", txt_produto_grupo, txt_produto_grupo_id, txt_produto_grupo_desc);
        Add(painel_produto, "Subgrupo", txt_produto_subgrupo, txt_produto_subgrupo_id, txt_produto_subgrupo_desc);
        Add(painel_produto, "Marca / modelo", txt_produto_marca, txt_produto_modelo);
        Add(painel_produto, "Unidade", txt_produto_unidade, txt_produto_unidade_id);
        Add(painel_produto, "NCM / CEST", txt_produto_ncm, txt_produto_cest);
        Add(painel_produto, "Cód. fiscal / ANP", txt_produto_cod_fiscal, txt_produto_codigo_comb);
        Add(painel_produto, "Quantidade", txt_produto_quantidade);
        Add(painel_produto, "Custo unitário", txt_produto_custo_unitario);
        Add(painel_produto, "Custo real", txt_produto_real);
        Add(painel_produto, "Venda", txt_produto_valor_venda);
        Add(painel_produto, "Margem / comissão", txt_produto_margem_lucro, txt_produto_comissao);
        Add(painel_produto, "Vendas 2 a 5", txt_produto_valor_venda_2, txt_produto_valor_venda_3, txt_produto_valor_venda_4, txt_produto_valor_venda_5);
        Add(painel_produto, "Unidade de saída", check_fracionado, txt_produto_unidade_saida, txt_produto_unidade_saida_id);
        Add(painel_produto, "Fração / custo fração", txt_produto_unidades_fracionadas, txt_produto_custo_und);
        Add(painel_produto, "Promoção qnt / valor", txt_produto_qnt_promo, txt_produto_valor_promo);
        Add(painel_produto, "Lote / vencimento", txt_produto_numero_lote, txt_produto_data_vencimento);
        Add(painel_produto, "Dias vencimento", txt_produto_dias_vencimento);
        Add(painel_produto, "Origem", txt_produto_origem);
        Add(painel_produto, "Tipo de produção", txt_produto_tipo_producao);
        Add(painel_produto, "Item", check_estoque, check_imobilizados);
        Add(painel_produto, "Compra mista", check_prod_materia_prima);
        Add(painel_produto, "Frete / seguro", txt_produto_valor_frete, txt_produto_valor_seguro);
        Add(painel_produto, "Desconto / outras", txt_produto_valor_desconto, txt_produto_valor_outras_desp);
        Add(painel_produto, "II / tributos", txt_produto_valor_ii, txt_produto_valor_tributos);
        Add(painel_produto, "Inf. adicionais", txt_produto_inf_add);
        // Cell with an empty caption, holding only the product image label.
        Add(painel_produto, "", label_img);

        Add(painel_entrada, "CST entrada", txt_produto_cst_entrada);
        Add(painel_entrada, "CFOP entrada", txt_produto_cfop_entrada);
        Add(painel_entrada, "Mod. ICMS", txt_produto_mod_icms_entrada);
        Add(painel_entrada, "Alíq. / BC ICMS", txt_produto_aliq_icms_entrada, txt_produto_bc_icms_entrada);
        Add(painel_entrada, "Redução / valor ICMS", txt_produto_reducao_icms_entrada, txt_produto_valor_icms_entrada);
        Add(painel_entrada, "ICMS desonerado", txt_produto_valor_icms_deson_entrada);
        Add(painel_entrada, "Mod. ICMS ST", txt_produto_mod_icms_st_entrada);
        Add(painel_entrada, "Alíq. / BC ICMS ST", txt_produto_aliq_icms_st_entrada, txt_produto_bc_icms_st_entrada);
        Add(painel_entrada, "Redução / valor ST", txt_produto_reducao_icms_st_entrada, txt_produto_valor_icms_st_entrada);
        Add(painel_entrada, "MVA", txt_produto_valor_mva_entrada);
        Add(painel_entrada, "BC / ICMS ST retido", txt_produto_bc_st_retido_entrada, txt_produto_icms_st_retido_entrada);
        Add(painel_entrada, "Mod. COFINS", txt_produto_mod_cofins_entrada);
        Add(painel_entrada, "COFINS alíq. / BC / valor", txt_produto_aliq_cofins_entrada, txt_produto_bc_cofins_entrada, txt_produto_valor_cofins_entrada);
        Add(painel_entrada, "COFINS ST", txt_produto_aliq_cofins_st_entrada, txt_produto_bc_cofins_st_entrada, txt_produto_valor_cofins_st_entrada);
        Add(painel_entrada, "Mod. PIS", txt_produto_mod_pis_entrada);
        Add(painel_entrada, "PIS alíq. / BC / valor", txt_produto_aliq_pis_entrada, txt_produto_bc_pis_entrada, txt_produto_valor_pis_entrada);
        Add(painel_entrada, "PIS ST", txt_produto_aliq_pis_st_entrada, txt_produto_bc_pis_st_entrada, txt_produto_valor_pis_st_entrada);
        Add(painel_entrada, "Mod. IPI", txt_produto_mod_ipi_entrada);
        Add(painel_entrada, "IPI alíq. / BC / valor", txt_produto_aliq_ipi_entrada, txt_produto_bc_ipi_entrada, txt_produto_valor_ipi_entrada);
        Add(painel_entrada, "IPI ST", txt_produto_aliq_ipi_st_entrada, txt_produto_bc_ipi_st_entrada, txt_produto_valor_ipi_st_entrada);
        Add(painel_entrada, "IPI classe / enquadramento", txt_produto_classe_ipi_entrada, txt_produto_codigo_enq_ipi_entrada);

        // The copy button opens a product pick list and copies that product's taxation into the
        // fields of this tab.
        Add(painel_saida, "", btn_copiar_tributacao);
        Add(painel_saida, "CST saída", txt_produto_cst_saida);
        Add(painel_saida, "CFOP saída", txt_produto_cfop_saida);
        Add(painel_saida, "Mod. ICMS", txt_produto_mod_icms_saida);
        Add(painel_saida, "Alíq. / redução ICMS", txt_produto_aliq_icms, txt_produto_reducao_icms_saida);
        Add(painel_saida, "Mod. ICMS ST", txt_produto_mod_icms_st_saida);
        Add(painel_saida, "Alíq. / redução ST / MVA", txt_produto_aliq_icms_st, txt_produto_reducao_icms_st_saida, txt_produto_valor_mva_saida);
        Add(painel_saida, "Mod. IPI", txt_produto_mod_ipi_saida);
        Add(painel_saida, "IPI alíq. / classe / enq.", txt_produto_aliq_ipi_saida, txt_produto_classe_ipi_saida, txt_produto_codigo_enq_ipi_saida);
        Add(painel_saida, "Mod. COFINS / alíq.", txt_produto_mod_cofins_saida, txt_produto_aliq_cofins_saida);
        Add(painel_saida, "Mod. PIS / alíq.", txt_produto_mod_pis_saida, txt_produto_aliq_pis_saida);
        Add(painel_saida, "Outra UF BC / FCP % / FCP", txt_produto_outra_uf_bc_icms, txt_produto_outra_uf_perc_pobreza, txt_produto_outra_uf_val_pobreza);
        Add(painel_saida, "Partilha % / interestadual", txt_produto_outra_uf_perc_partilha, txt_produto_outra_uf_aliq_interestadual);
        Add(painel_saida, "ICMS destino / interna / origem", txt_produto_outra_uf_val_icms_destino, txt_produto_outra_uf_aliq_interna, txt_produto_outra_uf_val_icms_origem);

        // Composition tab: raw materials on the left table and split pieces on the right, each
        // with its own entry fields above.
        JPanel composicao = Painel();
        Add(composicao, "Buscar matéria-prima", txt_busca_mp, btn_busca_mp);
        Add(composicao, "Matéria-prima / qnt", txt_produto_mp_id, txt_produto_mp_descricao, txt_produto_mp_quantidade);
        Add(composicao, "", btn_add_mp, btn_remover_mp);
        Add(composicao, "Peça ID / código", txt_produto_id_desm, txt_produto_codigo_desm);
        Add(composicao, "Peça barras", txt_produto_barras_desm, jLabel65);
        Add(composicao, "Peça descrição", txt_produto_descricao_desm);
        Add(composicao, "Peça qnt / venda", txt_produto_qnt_desm, txt_produto_venda_desm);
        Add(composicao, "", btn_add_desm, btn_remover_desm);
        // One row, two columns, so the two tables split the width equally.
        JPanel tabelas = new JPanel(new GridLayout(1, 2));
        tabelas.add(new JScrollPane(Table_Materia_Prima));
        tabelas.add(new JScrollPane(Table_Desm));
        JPanel aba_composicao = new JPanel(new BorderLayout());
        aba_composicao.add(composicao, BorderLayout.NORTH);
        aba_composicao.add(tabelas);

        // The tabs are only views; every field stays static, so switching tabs never loses what
        // was typed.
        JTabbedPane abas = new JTabbedPane();
        abas.addTab("Compra", new JScrollPane(compra));
        abas.addTab("Produto", new JScrollPane(painel_produto));
        abas.addTab("Tributação entrada", new JScrollPane(painel_entrada));
        abas.addTab("Tributação saída", new JScrollPane(painel_saida));
        abas.addTab("Composição / desmembramento", aba_composicao);

        JPanel botoes = new JPanel();
        // Item buttons above the table, in this order: add, update, remove, clear product, save
        // and new.
        for (JButton b : new JButton[]{btn_add, btn_atualizar, btn_remover, btn_limpar_produto, btn_salvar, btn_nova}) {
            botoes.add(b);
        }
        JPanel itens = new JPanel(new BorderLayout());
        itens.add(botoes, BorderLayout.NORTH);
        // Both scrollbars show only when needed; the horizontal one is what reaches the unnamed
        // columns past the fifteenth.
        itens.add(new JScrollPane(Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
        // With auto resize off, columns keep their own widths instead of being squeezed to fit, so
        // the 110-column table scrolls sideways.
        Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, abas, itens);
        // When the window grows, 70% of the extra height goes to the tabs and 30% to the items
        // table.
        split.setResizeWeight(0.7);
        add(split);
        setSize(1280, 900);
        // A null reference centres the window on the screen.
        setLocationRelativeTo(null);

        // The loaders append, so combos filled by an earlier screen are emptied first.
        for (JComboBox<?> c : new JComboBox<?>[]{txt_local_estoque, txt_produto_cst_entrada, txt_produto_cst_saida, txt_produto_cfop_entrada, txt_produto_cfop_saida,
            txt_produto_mod_icms_entrada, txt_produto_mod_icms_saida, txt_produto_mod_icms_st_entrada, txt_produto_mod_icms_st_saida, txt_produto_mod_ipi_entrada,
            txt_produto_mod_ipi_saida, txt_produto_mod_pis_entrada, txt_produto_mod_pis_saida, txt_produto_mod_cofins_entrada, txt_produto_mod_cofins_saida,
            txt_produto_aliq_icms, txt_produto_aliq_icms_st, txt_produto_grupo}) {
            c.removeAllItems();
        }
        // If this loader leaves the combo empty, its selected index is -1 and Externo treats the
        // purchase as local.
        Class_Local_Estoque.Local_Estoque();
        Class_CST.CST();
        Class_CFOP.CFOP();
        Class_MOD_ICMS.MOD_ICMS();
        Class_MOD_ICMS_ST.MOD_ICMS_ST();
        Class_MOD_IPI.MOD_IPI();
        Class_MOD_PIS.MOD_PIS();
        Class_MOD_COFINS.MOD_COFINS();
        Class_Aliquotas.ALIQUOTAS();
        // These fills run before Acoes attaches the unit and group listeners, so filling them
        // fires no id lookup or subgroup reload at start.
        Class_Seleciona_Combo_Box.ComboBoxUnidadeAdd(txt_produto_unidade);
        Class_Seleciona_Combo_Box.ComboBoxUnidadeAdd(txt_produto_unidade_saida);
        Class_Seleciona_Combo_Box.ComboBoxGrupoAdd(txt_produto_grupo);
        // Clearing comes after all combos are filled, so it works on full lists.
        Class_Limpar_Campos_Compra.Limpar_Campos_Compra();
        Class_Limpar_Campos_Produto.Limpar_Campos_Produto();

        // Storing the button lets other classes reach it; it starts enabled only when the
        // CON_ACES_COMPRAS_EDITAR permission flag is true.
        Class_Variaveis_Compras.btn_editar_compra = btn_editar;
        btn_editar.setEnabled(Class_Variaveis_Compras.CON_ACES_COMPRAS_EDITAR);

        // Listeners go on last, after the combos are filled and the form is cleared, so none of
        // that setup triggers a handler.
        Acoes();
    }

    /**
     * Attaches every listener; each one only reads the shared fields and hands the work to a
     * helper class or to a static method below.
     */
    private void Acoes() {

        // New purchase clears header and item fields and unlocks the location and raw-material
        // choices.
        btn_nova.addActionListener(e -> {
            Class_Limpar_Campos_Compra.Limpar_Campos_Compra();
            Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
            // Showing a saved purchase locks these two choices.
            txt_local_estoque.setEnabled(true);
            check_materia_prima.setEnabled(true);
        });
        // Clears the product fields only; the header and the items table stay as they are.
        btn_limpar_produto.addActionListener(e -> Class_Limpar_Campos_Produto.Limpar_Campos_Produto());

        btn_busca_fornecedor.addActionListener(e -> {
            // The supplier filter builds the query from the search text; the pick returns id and
            // name in that column order.
            String[] fornecedor = Lista(Class_Filtro_Fornecedores.Filtro_Fornecedores(txt_busca_fornecedor.getText().trim()), false, "FORNECEDOR_ID", "FORNECEDOR_NOME");
            if (fornecedor != null) {
                txt_fornecedor_id.setText(fornecedor[0]);
                txt_fornecedor_nome.setText(fornecedor[1]);
            }
        });

        // Enter searches with search null, so the typed text is tried as code, barcode and id.
        txt_produto_barras.addActionListener(e -> Busca_Produto(txt_produto_barras.getText().trim(), null));
        txt_produto_barras.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // On leaving the field, the lookup runs only when no product id is loaded and some
                // text was typed, so tabbing past a loaded product does not search again.
                if (txt_produto_id.getText().trim().isEmpty() && !txt_produto_barras.getText().trim().isEmpty()) {
                    Busca_Produto(txt_produto_barras.getText().trim(), null);
                }
            }
        });
        btn_busca_produto.addActionListener(e -> {
            String[] produto = Lista_Produtos(txt_busca_produto.getText().trim());
            if (produto != null) {
                // The picked row's first value is the id, so the lookup is told to search by id.
                Busca_Produto(produto[0], "id");
            }
        });
        btn_copiar_tributacao.addActionListener(e -> {
            // The source product is always picked from the local standard product filter, whatever
            // the location or purchase type, and its id is parsed to an Integer before copying.
            String[] produto = Lista(Class_Filtro_Produto.Filtro_Produtos(txt_busca_produto.getText().trim()), false, "PRODUTO_ID", "PRODUTO_CODIGO", "PRODUTO_DESCRICAO");
            if (produto != null) {
                Class_Copiar_Tributacao_Produto.Copiar_Tributacao(Integer.valueOf(produto[0]));
            }
        });

        // Choosing a unit writes that unit's id into the id field beside the combo.
        txt_produto_unidade.addActionListener(e -> Class_Seleciona_Combo_Box.ComboBoxUnidade(txt_produto_unidade_id, String.valueOf(txt_produto_unidade.getSelectedItem())));
        txt_produto_unidade_saida.addActionListener(e -> Class_Seleciona_Combo_Box.ComboBoxUnidade(txt_produto_unidade_saida_id, String.valueOf(txt_produto_unidade_saida.getSelectedItem())));
        // The group id must be written first because the subgroup reload reads it from
        // txt_produto_grupo_id.
        txt_produto_grupo.addActionListener(e -> {
            Class_Seleciona_Combo_Box.ComboBoxGrupo(txt_produto_grupo_id, String.valueOf(txt_produto_grupo.getSelectedItem()));
            Class_Seleciona_Combo_Box.ComboBoxSubGrupoAdd(txt_produto_subgrupo, txt_produto_grupo_id);
        });
        txt_produto_subgrupo.addActionListener(e -> Class_Seleciona_Combo_Box.ComboBoxSubGrupo(txt_produto_subgrupo_id, String.valueOf(txt_produto_subgrupo.getSelectedItem())));
        // The exit unit, its id and the units per box are enabled only while the item is
        // fractional.
        check_fracionado.addActionListener(e -> {
            for (JComponent c : new JComponent[]{txt_produto_unidade_saida, txt_produto_unidade_saida_id, txt_produto_unidades_fracionadas}) {
                c.setEnabled(check_fracionado.isSelected());
            }
        });
        // Leaving the units-per-box field recomputes the cost of one fraction.
        Ao_Sair(txt_produto_unidades_fracionadas, Interface_Compras::CUSTO);
        Ao_Sair(txt_produto_barras_desm, () -> {
            // Only an all-digit barcode is checked; letters, spaces or an empty field skip the
            // check.
            if (txt_produto_barras_desm.getText().trim().matches("[0-9]+")) {
                Class_Verifica_Bar_Code.Bar_Code(txt_produto_barras_desm.getText().trim(), 2);
            }
        });
        // Leaving any field that feeds the real cost reruns Custo_Real, even when its text did not
        // change.
        for (JTextField campo : new JTextField[]{txt_produto_custo_unitario, txt_produto_quantidade, txt_produto_valor_frete, txt_produto_valor_seguro, txt_produto_valor_ii,
            txt_produto_valor_outras_desp, txt_produto_valor_ipi_entrada, txt_produto_valor_icms_st_entrada}) {
            Ao_Sair(campo, Class_Importar_XML::Custo_Real);
        }
        // Unit cost and quantity also rerun the tax estimate, since both are factors of its
        // subtotal.
        Ao_Sair(txt_produto_custo_unitario, Interface_Compras::Tributos);
        Ao_Sair(txt_produto_quantidade, Interface_Compras::Tributos);

        btn_busca_mp.addActionListener(e -> {
            String[] mp = Lista(Class_Filtro_Produto_Materia_Prima.Filtro_Produtos(txt_busca_mp.getText().trim()), false, "PRODUTO_MP_ID", "PRODUTO_MP_DESCRICAO");
            if (mp != null) {
                txt_produto_mp_id.setText(mp[0]);
                txt_produto_mp_descricao.setText(mp[1]);
            }
        });
        // Nothing is added without a raw-material id; the quantity is stored normalised, so
        // "1.234,5" becomes "1234.5", and the entry fields are reset for the next one.
        btn_add_mp.addActionListener(e -> {
            if (!txt_produto_mp_id.getText().trim().isEmpty()) {
                ((DefaultTableModel) Table_Materia_Prima.getModel()).addRow(new Object[]{txt_produto_mp_id.getText().trim(), txt_produto_mp_descricao.getText().trim(),
                    txt_produto_mp_quantidade.getText().replace(".", "").replace(",", ".")});
                txt_produto_mp_id.setText("");
                txt_produto_mp_descricao.setText("");
                txt_produto_mp_quantidade.setText("0");
            }
        });
        btn_remover_mp.addActionListener(e -> {
            // Remove acts only when a row is selected; with none selected it does nothing.
            if (Table_Materia_Prima.getSelectedRow() > -1) {
                ((DefaultTableModel) Table_Materia_Prima.getModel()).removeRow(Table_Materia_Prima.getSelectedRow());
            }
        });
        // A piece belongs to the selected item row, or to the item being entered (the next row).
        btn_add_desm.addActionListener(e -> {
            ((DefaultTableModel) Table_Desm.getModel()).addRow(new Object[]{txt_produto_id_desm.getText().trim(), txt_produto_codigo_desm.getText().trim(),
                txt_produto_barras_desm.getText().trim(), txt_produto_descricao_desm.getText().trim(), txt_produto_qnt_desm.getText().replace(".", "").replace(",", "."),
                txt_produto_venda_desm.getText().replace(".", "").replace(",", "."), Table.getSelectedRow() > -1 ? Table.getSelectedRow() : Table.getRowCount()});
            // Only the identifying fields are cleared; quantity and sale price stay for the next
            // piece.
            for (JTextField t : new JTextField[]{txt_produto_id_desm, txt_produto_codigo_desm, txt_produto_barras_desm, txt_produto_descricao_desm}) {
                t.setText("");
            }
        });
        // Piece removal is handled entirely by Class_Remove_Produto_Table.
        btn_remover_desm.addActionListener(e -> Class_Remove_Produto_Table.Remover_Desm());

        btn_salvar.addActionListener(e -> Salvar());
        btn_ver_compra.addActionListener(e -> Ver_Compra());
        btn_importar_xml.addActionListener(e -> Importar_XML());
        btn_editar.addActionListener(e -> Editar_Compra());

        // Add, update and remove work on the items table through their helper classes.
        btn_add.addActionListener(e -> Class_Adiciona_Produto_Table.Adicionar(false, 0));
        btn_atualizar.addActionListener(e -> Class_Atualiza_Produto_Table.Atualizar());
        btn_remover.addActionListener(e -> Class_Remove_Produto_Table.Remover());
        Table.getSelectionModel().addListSelectionListener(e -> {
            // The handler waits until the selection settles and skips an empty selection, such as
            // after a row removal, so only a real row is copied into the fields.
            if (!e.getValueIsAdjusting() && Table.getSelectedRow() > -1) {
                Class_Pega_Informacoes_Linha.Pega_Informacoes();
            }
        });
        Table_Desm.getSelectionModel().addListSelectionListener(e -> {
            // Same rule for the pieces table: a settled, non-empty selection loads the piece into
            // its fields.
            if (!e.getValueIsAdjusting() && Table_Desm.getSelectedRow() > -1) {
                Class_Pega_Informacoes_Linha.Pega_Informacoes_Desm();
            }
        });
    }

    /**
     * Saves the purchase on the path that the stock location and the purchase type choose.
     */
    static void Salvar() {

        // id and salvo are assigned on every path that reaches the final check, because each
        // failure returns early.
        Integer id;
        boolean salvo;
        try {
            // The location decides the path before the purchase type is looked at; a distribution
            // centre ignores the raw-material and mixed choices.
            if (Externo()) {
                // Distribution centre: header and products in the external base, then the products mirrored locally.
                if (!CD_Verifica_Documento_Compra.Verifica_Documento(txt_chave_acesso.getText())) {
                    return;
                }
                id = CD_Salva_Compra.Salvar_Compra();
                // An id of 0 means the header was not saved, so no product is written.
                if (id == 0) {
                    return;
                }
                // The product save reuses the header's connection, so header and products go to
                // the same external base through one connection.
                CD_Salva_Produtos_Estoque.conn = CD_Salva_Compra.conn;
                salvo = CD_Salva_Produtos_Estoque.Salvar_Produtos_Estoque(id);
                if (salvo) {
                    // The local mirror runs only after the external products were saved, and on a
                    // fresh local connection.
                    CD_Salva_Produtos_Estoque_Local.conn = Class_Conexao.GetConnection();
                    salvo = CD_Salva_Produtos_Estoque_Local.Salvar_Produtos_Estoque(id);
                }
            } else {
                // Local path: the header is saved first, and its id links every product saved
                // after it.
                id = Class_Salva_Compra.Salvar_Compra();
                if (id == 0) {
                    return;
                }
                // Raw-material purchases close the header's connection right after the products
                // are saved.
                if (check_materia_prima.isSelected()) {
                    // Raw material leaves the purchase connection open.
                    salvo = Class_Salva_Produtos_Materia_Prima.Salvar_Produtos_Materia_Prima(id);
                    Class_Salva_Compra.conn.close();
                } else if (check_mista.isSelected()) {
                    salvo = Class_Salvar_Produtos_Misto.Salvar_Produtos_Misto(id);
                } else {
                    // Product final purchases, and any type not caught above, save the items as
                    // normal stock.
                    salvo = Class_Salva_Produtos_Estoque.Salvar_Produtos_Estoque(id);
                    // The products' registration is copied, with no stock, into the distribution centre's base.
                    if (salvo && Class_Variaveis_Compras.REPLICAR_CADASTRO_PRODUTOS) {
                        // The saver's connection is switched to the external base for the
                        // replication and closed afterwards.
                        Class_Salva_Produtos_Estoque.conn = CD_Conexoes_Externas.GetConnectionFB();
                        Class_Replica_Cadastro_Produto_Local_Estoque.ReplicarCadastro(id);
                        Class_Salva_Produtos_Estoque.conn.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and shown, and the form is left filled so the user can try
            // again.
            Class_Save_Erros.Save_Erros("COMPRAS", "INTERFACE_COMPRAS", e.toString());
            IbrOptionpane.Show(null, "Salvar error : " + e.toString());
            return;
        }
        // A false result from a saver ends without a message and without clearing the form.
        if (salvo) {
            IbrOptionpane.Show(null, "Compra nº " + id + " salva com sucesso!");
            Class_Limpar_Campos_Compra.Limpar_Campos_Compra();
            Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
        }
    }

    // Id of the chosen stock location: the number before " - " of its item.
    static Integer Local_Estoque() {
        // Takes the text before the first " - "; for "3 - Depósito" this gives 3. An item without
        // a leading number makes Integer.valueOf throw.
        return Integer.valueOf(String.valueOf(txt_local_estoque.getSelectedItem()).split(" - ")[0].trim());
    }

    /**
     * Asks for a purchase number and shows that saved purchase.
     */
    static void Ver_Compra() {
        // A cancelled or non-numeric answer gives null, and then nothing is shown.
        Integer numero = Numero_Compra();
        if (numero != null) {
            Class_Informacoes_Compra_Realizada.Busca_Informacoes(numero);
        }
    }

    /**
     * Imports an NF-e XML file chosen by the user.
     */
    static void Importar_XML() {
        JFileChooser escolha = new JFileChooser();
        // The filter only narrows the dialog's list to .xml files.
        escolha.setFileFilter(new FileNameExtensionFilter("NF-e (*.xml)", "xml"));
        if (escolha.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            // The archive folders under CAMINHO_SERVIDOR must exist for the copy at the end of the import.
            new File(Class_Variaveis_Compras.CAMINHO_SERVIDOR + "xmls nfe").mkdirs();
            new File(Class_Variaveis_Compras.CAMINHO_SERVIDOR + "xmls nfce").mkdirs();
            // The absolute path and the transfer flag go to the importer, which fills the form
            // from the file.
            Class_Importar_XML.Get_NFE(escolha.getSelectedFile().getAbsolutePath(), check_transferencia.isSelected());
        }
    }

    /**
     * Asks for a purchase number and opens it in the edit screen.
     */
    static void Editar_Compra() {
        // Each call opens a new edit window for the given number; nothing is opened on cancel or
        // bad input.
        Integer numero = Numero_Compra();
        if (numero != null) {
            new Interface_Editar_Compra(numero).setVisible(true);
        }
    }

    private static Integer Numero_Compra() {
        String numero = JOptionPane.showInputDialog(null, "Número da compra:");
        // Accepts digits only after trimming, so " 42 " gives 42 while "4a" or an empty answer
        // gives null.
        return numero != null && numero.trim().matches("[0-9]+") ? Integer.valueOf(numero.trim()) : null;
    }

    /**
     * The action runs on every focus loss, temporary ones included, such as when a dialog opens,
     * whether or not the text changed.
     */
    private static void Ao_Sair(JTextField campo, Runnable acao) {
        campo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                acao.run();
            }
        });
    }

    // Index 0 of the stock locations is the local base; any other location is a distribution centre.
    static boolean Externo() {
        // With an empty combo the index is -1, which also counts as local.
        return txt_local_estoque.getSelectedIndex() > 0;
    }

    private static boolean Materia_Prima() {
        // True for a raw-material purchase, or for a mixed one whose current item is marked as raw
        // material.
        return check_materia_prima.isSelected() || (check_mista.isSelected() && check_prod_materia_prima.isSelected());
    }

    /**
     * Direct lookup with the class that the purchase and item kind choose. search null tries code,
     * barcode and id; "id" looks up by id.
     */
    static void Busca_Produto(String texto, String search) {

        // Branch order sets priority: a distribution centre wins over raw material, and raw
        // material over fixed asset.
        if (Externo()) {
            // The static search mode is set before the call because the lookup class reads it from
            // there; the raw-material branch takes no mode.
            CD_Class_Busca_Direta.search = search;
            CD_Class_Busca_Direta.Filtro_Produtos(texto);
        } else if (Materia_Prima()) {
            Class_Busca_Direta_MP.Filtro_Produtos(texto);
        } else if (check_imobilizados.isSelected()) {
            Class_Busca_Imobilizado_Direto.search = search;
            Class_Busca_Imobilizado_Direto.Filtro_Produtos(texto);
        } else {
            Class_Busca_Direta.search = search;
            Class_Busca_Direta.Filtro_Produtos(texto);
        }
    }

    /**
     * Pick list that follows the same branch order as Busca_Produto; only the distribution-centre
     * list runs on the external connection.
     */
    static String[] Lista_Produtos(String texto) {

        if (Externo()) {
            return Lista(CD_Class_Filtro_Produto.Filtro_Produtos(texto), true, "PRODUTO_ID", "PRODUTO_CODIGO", "PRODUTO_DESCRICAO");
        } else if (Materia_Prima()) {
            // Raw-material columns have their own names, but the id is still first, which is what
            // the callers read as index 0.
            return Lista(Class_Filtro_Produto_MP_Compra.Filtro_Produtos(texto), false, "PRODUTO_MP_ID", "PRODUTO_MP_CODIGO", "PRODUTO_MP_DESCRICAO");
        } else if (check_imobilizados.isSelected()) {
            return Lista(Class_Filtro_Produto_Imobilizado.Filtro_Produtos(texto), false, "PRODUTO_ID", "PRODUTO_CODIGO", "PRODUTO_DESCRICAO");
        }
        return Lista(Class_Filtro_Produto.Filtro_Produtos(texto), false, "PRODUTO_ID", "PRODUTO_CODIGO", "PRODUTO_DESCRICAO");
    }

    /**
     * Tax estimate of the item (federal, state and municipal, each truncated to two decimals) on
     * quantity times unit cost, into txt_produto_valor_tributos.
     */
    static void Tributos() {

        try {
            // Thousand dots are removed before the comma becomes the decimal point: "2,00" times
            // "10,50" gives a subtotal of 21.0. Empty or bad text throws and lands in the catch.
            Double subtotal = Double.parseDouble(txt_produto_quantidade.getText().replace(".", "").replace(",", "."))
                    * Double.parseDouble(txt_produto_custo_unitario.getText().replace(".", "").replace(",", "."));
            String ncm = txt_produto_ncm.getText().trim();
            // Each share is truncated to two decimals before summing, so 1.239 + 0.999 + 0.0 gives
            // 1.23 + 0.99 = 2.22, not 2.23.
            BigDecimal tributos = new BigDecimal(Class_Calcula_Impostos.Tributos_Federais(ncm, subtotal)).setScale(2, BigDecimal.ROUND_DOWN)
                    .add(new BigDecimal(Class_Calcula_Impostos.Tributos_Estaduais(ncm, subtotal)).setScale(2, BigDecimal.ROUND_DOWN))
                    .add(new BigDecimal(Class_Calcula_Impostos.Tributos_Municipais(ncm, subtotal)).setScale(2, BigDecimal.ROUND_DOWN));
            // A new money document replaces the old one before the text is set, so the value is
            // written into a fresh document.
            txt_produto_valor_tributos.setDocument(new Class_Dinheiro_Document());
            // Formatting to two decimals and then stripping every non-digit leaves only digits, so
            // 2.22 becomes "222", whatever decimal mark the locale uses.
            txt_produto_valor_tributos.setText(String.format("%.02f", tributos).replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "INTERFACE_COMPRAS", e.toString());
            IbrOptionpane.Show(null, "Tributos error : " + e.toString());
        }
    }

    /**
     * Cost of one fraction: unit cost divided by the units per box, into txt_produto_custo_und.
     */
    static void CUSTO() {

        try {
            // Both texts are normalised the same way; "12,00" and "12" give 12.0 and 12.0.
            Double custo = Double.parseDouble(txt_produto_custo_unitario.getText().replace(".", "").replace(",", "."));
            Double fracoes = Double.parseDouble(txt_produto_unidades_fracionadas.getText().replace(".", "").replace(",", "."));
            txt_produto_custo_und.setDocument(new Class_Dinheiro_Document());
            // A zero or negative units-per-box writes "0"; otherwise 12.00 / 12 formats as 1.00
            // and is written as "100".
            txt_produto_custo_und.setText(fracoes > 0 ? String.format("%.02f", custo / fracoes).replaceAll("[^0-9]", "") : "0");
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "INTERFACE_COMPRAS", e.toString());
            IbrOptionpane.Show(null, "CUSTO error : " + e.toString());
        }
    }

    /**
     * Runs sql on the local base, or on the external one, and lets the user pick one row; returns
     * the row's values in the given columns, or null when the list is closed or nothing was picked.
     */
    public static String[] Lista(String sql, boolean externo, String... colunas) {

        // A null query from a filter means there is nothing to list, so no connection is opened.
        if (sql == null) {
            return null;
        }
        DefaultTableModel modelo = new DefaultTableModel(colunas, 0);
        // All three resources close when the block ends, before the dialog opens, so the user's
        // choice is made on a copy held in the model.
        try (Connection conn = externo ? CD_Conexoes_Externas.GetConnectionFB() : Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement(sql); ResultSet rs = Pstmt.executeQuery()) {
            while (rs.next()) {
                Object[] linha = new Object[colunas.length];
                for (int i = 0; i < colunas.length; i++) {
                    // Values are read by column label, so every name in colunas must be a column
                    // or alias of the query.
                    linha[i] = rs.getString(colunas[i]);
                }
                modelo.addRow(linha);
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "INTERFACE_COMPRAS", e.toString());
            IbrOptionpane.Show(null, "Lista error : " + e.toString());
            // On a query failure the error is logged and shown, and the caller gets null just as
            // if the list were closed.
            return null;
        }
        JTable lista = new JTable(modelo);
        // Removing the default editor stops cells from being edited inside the picker.
        lista.setDefaultEditor(Object.class, null);
        if (modelo.getRowCount() > 0) {
            // The first row is preselected, so pressing OK without clicking returns it.
            lista.setRowSelectionInterval(0, 0);
        }
        // Cancel, closing the dialog, or OK on an empty list (selected row -1) all return null.
        if (JOptionPane.showConfirmDialog(null, new JScrollPane(lista), "Selecione", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION || lista.getSelectedRow() < 0) {
            return null;
        }
        String[] escolha = new String[colunas.length];
        for (int i = 0; i < colunas.length; i++) {
            // Values are read from the model by the row selected in the view; a SQL null becomes
            // the text "null".
            escolha[i] = String.valueOf(modelo.getValueAt(lista.getSelectedRow(), i));
        }
        return escolha;
    }

    private static JTextField T() {
        // Every text field is built with a preferred width of six columns; the grid cells stretch
        // them anyway.
        return new JTextField(6);
    }

    private static JPanel Painel() {
        // Zero rows means the grid grows as cells are added, always three per row.
        return new JPanel(new GridLayout(0, 3, 6, 2));
    }

    /**
     * Each cell puts its caption above a single row that splits the width equally among the given
     * components.
     */
    private static void Add(JPanel painel, String rotulo, JComponent... campos) {
        JPanel celula = new JPanel(new BorderLayout());
        celula.add(new JLabel(rotulo), BorderLayout.NORTH);
        JPanel linha = new JPanel(new GridLayout(1, 0, 2, 0));
        for (JComponent c : campos) {
            linha.add(c);
        }
        celula.add(linha);
        painel.add(celula);
    }

    private static JTable Tabela(int colunas, String... nomes) {
        Object[] cabecalho = new Object[colunas];
        for (int i = 0; i < colunas; i++) {
            // Names beyond the given ones are replaced by the column index, so Tabela(5, "A", "B")
            // gives headers A, B, 2, 3, 4.
            cabecalho[i] = i < nomes.length ? nomes[i] : String.valueOf(i);
        }
        return new JTable(new DefaultTableModel(cabecalho, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // No cell of any table made here can be edited in place; rows change only through
                // the model.
                return false;
            }
        });
    }
}
