/*
 * Drives the screen's XML import with a listener that answers its file chooser. It then checks the
 * fields, totals, duplicates and table cells the import fills, and in the first test that the
 * result saves. Each import starts from a new purchase with location 0 and finished product
 * chosen, and the messages kept by Dialogos show any error.
 */
package compras;

import static compras.Interface_Compras.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import banco_de_dados.Class_Conexao;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import variaveis.Class_Variaveis_Compras;

/**
 * NF-e import through the screen's import action (its file chooser is answered with the
 * test file), the tax-group branches and the file without nfeProc.
 */
class Importar_XMLTest {

    private static final String CNPJ = "33444555000181";
    /**
     * Set on the test thread and read on the event thread by the chooser listener.
     */
    private static volatile String arquivo;

    @BeforeAll
    static void Abrir() throws Exception {
        Dialogos.Configurar();
        new Interface_Compras();
        // Registered once for the whole class; it reacts to every window-opened event of a dialog
        // whose content pane starts with a JFileChooser.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog
                    && ((JDialog) e.getSource()).getContentPane().getComponent(0) instanceof JFileChooser) {
                JFileChooser escolha = (JFileChooser) ((JDialog) e.getSource()).getContentPane().getComponent(0);
                // Deferred so the chooser's modal loop is running when the file is set;
                // approveSelection then closes it as if the user chose Open.
                SwingUtilities.invokeLater(() -> {
                    escolha.setSelectedFile(new File(arquivo));
                    escolha.approveSelection();
                });
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    private static void Importar(String nome) {
        // Resolved against the working directory, which must be the project root.
        arquivo = new File("src/test/resources/nfe/" + nome).getAbsolutePath();
        btn_nova.doClick();
        txt_local_estoque.setSelectedIndex(0);
        check_produto_final.setSelected(true);
        check_transferencia.setSelected(false);
        // Cleared just before the import, so only its own messages are checked.
        Dialogos.mensagens.clear();
        Importar_XML();
    }

    private static int Contar(String sql, Object parametro) throws Exception {
        try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement(sql)) {
            Pstmt.setObject(1, parametro);
            try (ResultSet rs = Pstmt.executeQuery()) {
                // A count query always returns one row.
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    private static void Coluna(int linha, Object... pares) {
        for (int i = 0; i < pares.length; i += 2) {
            String valor = String.valueOf(Table.getValueAt(linha, (Integer) pares[i]));
            // A prefix match, so "10.000" also accepts "10.0000".
            assertTrue(valor.startsWith(String.valueOf(pares[i + 1])), "linha " + linha + " coluna " + pares[i] + ": " + valor);
        }
    }

    @Test
    void Importa_pelo_botao_registra_o_fornecedor_uma_vez_e_salva() throws Exception {
        // The supplier is removed first, so the import has to register it again.
        try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement("delete from FORNECEDORES where FORNECEDOR_DOCUMENTO=?")) {
            Pstmt.setString(1, CNPJ);
            Pstmt.execute();
        }
        String chave = "35240533444555000181550010000123451876543210";
        File arquivado = new File(Class_Variaveis_Compras.CAMINHO_SERVIDOR + "xmls nfe/" + chave + "-procNFe.xml");
        // Deleted first, so its existence later proves this import stored the file.
        arquivado.delete();

        Importar("nfe_teste.xml");
        // The second import of the same file must find the supplier the first one registered,
        // leaving a single row.
        Importar("nfe_teste.xml");

        assertTrue(Dialogos.mensagens.isEmpty(), Dialogos.mensagens.toString());
        assertEquals(1, Contar("select count(*) from FORNECEDORES where FORNECEDOR_DOCUMENTO=?", CNPJ));
        assertEquals("Fornecedor XML Teste Ltda", txt_fornecedor_nome.getText());
        assertTrue(arquivado.exists());
        assertEquals(Arrays.asList(chave, "135240000012345", "12345", "1", "55", "15/05/2024", "COMPRA DE MERCADORIA", "Pedido 4567. Nota de teste para importacao."),
                Arrays.asList(txt_chave_acesso.getText(), txt_numero_protocolo.getText(), txt_numero_doc.getText(), txt_serie.getText(), txt_modelo.getText(),
                        new SimpleDateFormat("dd/MM/yyyy").format(txt_data_documento.getDate()), txt_natureza_operacao.getText(), txt_inf_add.getText().trim()));
        assertEquals(1, txt_finalidade_emissao.getSelectedIndex());
        assertEquals(1, txt_modalidade_frete.getSelectedIndex());
        // Note total: 245,00 of products − 5,00 discount + 6,00 IPI = 246,00, which the two
        // duplicates of 123.00 add up to.
        assertEquals(Arrays.asList("120,00", "21,60", "245,00", "5,00", "6,00", "3,96", "18,24", "49,80", "246,00"),
                Arrays.asList(txt_bc_icms.getText(), txt_valor_icms.getText(), txt_valor_produtos.getText(), txt_valor_desconto.getText(), txt_valor_ipi.getText(),
                        txt_valor_pis.getText(), txt_valor_cofins.getText(), txt_valor_tributos.getText(), txt_valor_total_nota.getText()));
        assertEquals(Arrays.asList("001", "002"), DUPLICATA_NUMERO);
        // The duplicate lists hold text with dots, unlike the comma fields.
        assertEquals(Arrays.asList("14.06.2024", "14.07.2024"), DUPLICATA_VENCIMENTO);
        assertEquals(Arrays.asList("123.00", "123.00"), DUPLICATA_VALOR);

        // Row 0's real cost is 12.00 + 6.00 of IPI over 10 units = 12.60.
        assertEquals(2, Table.getRowCount());
        // ICMS00 with IPITrib and a discount: the unit cost is net of the discount and the real cost adds the IPI share once.
        Coluna(0, 1, "7891000900017", 2, "Parafuso Sextavado 10mm", 12, "10.000", 13, "12.00", 73, "000", 74, "1102", 19, "120.00", 21, "21.60",
                45, "120.00", 46, "6.00", 53, "5.00", 38, "120.00", 39, "1.98", 31, "120.00", 32, "9.12", 57, "38.70", 109, "12.60");
        // ICMS60 with IPINT: the retained ST goes to its own fields; the accented name is read as UTF-8.
        Coluna(1, 2, "Óleo Lubrificante 1L", 12, "4.000", 13, "30.00", 73, "060", 74, "1403", 21, "0.00", 24, "18.00", 105, "110.00", 106, "19.80", 46, "0.00", 109, "30.00");
        // Compared as an Integer cell, not as text.
        assertEquals(7, Table.getValueAt(1, 43));

        // Saved directly on the test thread, unlike the invokeAndWait used in Salvar_CompraTest.
        Salvar();
        String salva = Dialogos.mensagens.get(Dialogos.mensagens.size() - 1);
        assertTrue(salva.endsWith("salva com sucesso!"), Dialogos.mensagens.toString());
        // The id is the digits of the message: "Compra nº 12 salva com sucesso!" gives 12, and
        // both items must be stored under it.
        assertEquals(2, Contar("select count(*) from COMPRAS_PRODUTOS where COMPRA_ID=?", Integer.valueOf(salva.replaceAll("[^0-9]", ""))));
    }

    @Test
    void Grupos_ICMS10_ICMS40_ICMSSN102_e_PIS_COFINS_nao_tributados_ou_outros() {
        Importar("nfe_tributos.xml");

        // New items get their codes from the product base; only the import's own errors matter here.
        assertTrue(Dialogos.mensagens.stream().noneMatch(m -> m.startsWith("GetNFE error")), Dialogos.mensagens.toString());
        // The issuer resolves to seeded supplier 2.
        assertEquals("2", txt_fornecedor_id.getText());
        assertEquals(4, txt_modalidade_frete.getSelectedIndex());
        // Total: 280,00 of products + 10,00 freight + 7,20 ST = 297,20; the 7,00 of relieved ICMS
        // is not subtracted.
        assertEquals(Arrays.asList("18,00", "7,00", "140,00", "7,20", "280,00", "10,00", "297,20"), Arrays.asList(txt_valor_icms.getText(), txt_valor_icms_deson.getText(),
                txt_bc_icms_st.getText(), txt_valor_icms_st.getText(), txt_valor_produtos.getText(), txt_valor_frete.getText(), txt_valor_total_nota.getText()));
        assertEquals(3, Table.getRowCount());
        // ICMS10, IPINT, PISNT / COFINSNT; the real cost adds the freight and ST shares.
        Coluna(0, 73, "010", 74, "1403", 18, "18.00", 19, "100.00", 21, "18.00", 24, "18.00", 25, "140.00", 27, "7.20", 28, "40.00",
                52, "10.00", 38, "0.00", 39, "0.00", 31, "0.00", 32, "0.00", 109, "23.44");
        // These are Integer cells, compared as numbers.
        assertEquals(5, Table.getValueAt(0, 23));
        assertEquals(7, Table.getValueAt(0, 43));
        // ICMS40: the relieved ICMS goes to the desonerated value, not the ICMS value; PISOutr / COFINSOutr.
        Coluna(1, 73, "040", 74, "1102", 21, "0.00", 22, "7.00", 38, "100.00", 39, "0.65", 31, "100.00", 32, "3.00", 109, "50.00");
        // ICMSSN102 from another state.
        Coluna(2, 73, "102", 74, "2102", 19, "0.00", 21, "0.00", 22, "0.00", 109, "80.00");
    }

    @Test
    void Arquivo_sem_nfeProc_mostra_o_erro() {
        Importar("nfe_sem_proc.xml");

        // Exactly one message, the exception text from the import, and no row added.
        assertEquals(1, Dialogos.mensagens.size());
        assertTrue(Dialogos.mensagens.get(0).startsWith("GetNFE error : java.lang.StringIndexOutOfBoundsException"), Dialogos.mensagens.toString());
        assertEquals(0, Table.getRowCount());
    }
}
