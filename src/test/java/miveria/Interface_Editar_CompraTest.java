/*
 * Tests the purchase-editing screen end to end against the database. Each test saves a purchase
 * with Compra_Teste.Salvar and opens Interface_Editar_Compra on its id. It then drives the
 * screen's statically imported fields and buttons, and checks both the widgets and the rows left
 * in COMPRAS, COMPRAS_PRODUTOS, COMPRAS_CANCELADAS, TRANSFERENCIA_ESTOQUE and PRODUTOS. Because
 * those fields are static, every new screen refills the same widgets that the assertions read.
 * Dialog answers go into Dialogos.resposta or Dialogos.entrada before the click that asks, and
 * shown messages are read back from Dialogos.mensagens.
 */
package miveria;

import static miveria.Interface_Editar_Compra.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import banco_de_dados.Class_Conexao;

import compras.Compra_Teste;
import compras.Dialogos;

import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A purchase saved through the purchase screen is edited, cancelled and printed through
 * the edit screen's own handlers.
 */
class Interface_Editar_CompraTest {

    @BeforeEach
    void Configurar() throws Exception {
        // Several tests assert that Dialogos.mensagens is empty or lacks a message, so it must not
        // carry messages over from an earlier test.
        Dialogos.Configurar();
    }

    // First column of every row the query returns, as "a|b|..."
    private static String Sql(String sql, Object... valores) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each call opens its own connection, and try-with-resources closes it and the statement
        // even when execution throws.
        try (Connection conn = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                // JDBC parameters are 1-based, so the first element of valores fills the first
                // "?".
                Pstmt.setObject(i + 1, valores[i]);
            }
            // The kind of statement is chosen by prefix, so queries must start with lowercase
            // "select". Anything else runs as an update and yields "".
            if (!sql.startsWith("select")) {
                Pstmt.executeUpdate();
                return "";
            }
            try (ResultSet rs = Pstmt.executeQuery()) {
                while (rs.next()) {
                    // The separator goes only before the second and later values, so two rows
                    // holding 1 and 2 give "1|2" and no rows give "". The empty result is what the
                    // deletion checks rely on.
                    sb.append(sb.length() > 0 ? "|" : "").append(rs.getString(1));
                }
            }
        }
        return sb.toString();
    }

    private static double Estoque(int produto) throws Exception {
        // If the product row is missing, Sql returns "" and parseDouble throws instead of
        // returning zero.
        return Double.parseDouble(Sql("select PRODUTO_ESTOQUE from PRODUTOS where PRODUTO_ID=?", produto));
    }

    @Test
    void Abre_compra_salva_e_numero_desconhecido_fica_vazio() {
        // The items follow the codes passed, so row 0 holds code 1001 in column 1 and row 1 holds
        // the product for 1002.
        Integer id = Compra_Teste.Salvar("1001", "1002");
        new Interface_Editar_Compra(id);
        assertEquals("1", txt_fornecedor_id.getText());
        assertEquals("DISTRIBUIDORA ALFA LTDA", txt_fornecedor_nome.getText());
        assertEquals("NF-TESTE", txt_numero_doc.getText());
        assertEquals(2, Table.getRowCount());
        assertEquals("1001", Table.getValueAt(0, 1));
        assertEquals("SABAO EM PO 1KG", Table.getValueAt(1, 3));
        assertEquals("2.000", Table.getValueAt(1, 9));
        // No purchase has this id, so the shared widgets must be cleared rather than keep the
        // previous purchase.
        new Interface_Editar_Compra(999999);
        assertEquals("", txt_fornecedor_nome.getText() + txt_numero_doc.getText());
        assertEquals(0, Table.getRowCount());
        assertTrue(Dialogos.mensagens.isEmpty(), Dialogos.mensagens.toString());
    }

    @Test
    void Busca_fornecedor_e_salva_no_cabecalho() throws Exception {
        Integer id = Compra_Teste.Salvar("1001");
        Interface_Editar_Compra tela = new Interface_Editar_Compra(id);
        txt_fornecedor_id.setText("");
        tela.txt_busca_fornecedor.setText("1a");
        tela.txt_busca_fornecedor.postActionEvent();
        assertEquals("1", txt_fornecedor_id.getText(), Dialogos.mensagens.toString());
        tela.txt_busca_fornecedor.setText("beta");
        tela.txt_busca_fornecedor.postActionEvent();
        assertEquals("2", txt_fornecedor_id.getText());
        assertEquals("INDUSTRIA BETA S/A", txt_fornecedor_nome.getText());
        txt_numero_doc.setText("NF-EDITADA");
        btn_salvar.doClick();
        assertEquals("2", Sql("select COMPRA_FORNECEDOR from COMPRAS where COMPRA_ID=?", id));
        assertEquals("NF-EDITADA", Sql("select COMPRA_NUMERO_DOC from COMPRAS where COMPRA_ID=?", id));
    }

    @Test
    void Atualiza_item_e_unidade_remove_outro_com_confirmacao_e_salva() throws Exception {
        Integer id = Compra_Teste.Salvar("1001", "1002");
        new Interface_Editar_Compra(id);
        // With no row selected, removal only shows a message and removes nothing.
        btn_remover.doClick();
        assertTrue(Dialogos.mensagens.contains("Selecione um registro!"));
        // 2 × 5,50 and 2 × 7,20, each with 1,00 of discount: the discount is taken once.
        Table.setRowSelectionInterval(0, 0);
        assertEquals("REFRIGERANTE COLA 2L", txt_produto_descricao.getText());
        // Updating a selected row without changing it must still leave both totals consistent.
        btn_atualizar.doClick();
        assertEquals("27,40 25,40", txt_valor_produtos.getText() + " " + txt_valor_total_nota.getText());
        Table.setRowSelectionInterval(0, 0);
        txt_produto_quantidade.setText("5000");
        // Choosing the unit in the combo fills its id before the update reads it.
        txt_produto_unidade.setSelectedItem("CX");
        assertEquals("2", txt_produto_unidade_id.getText());
        // Typing 5000 yields quantity 5, shown as 5.000. Both totals rise by 3 × 5,50 = 16,50:
        // 27,40 becomes 43,90 and 25,40 becomes 41,90.
        btn_atualizar.doClick();
        assertEquals("5.000", Table.getValueAt(0, 9));
        assertEquals("43,90 41,90", txt_valor_produtos.getText() + " " + txt_valor_total_nota.getText());
        // Insurance and import tax belong in the note value.
        Table.setRowSelectionInterval(0, 0);
        txt_produto_valor_seguro.setText("200");
        txt_produto_valor_ii.setText("100");
        btn_atualizar.doClick();
        // The entered 200 and 100 count as 2,00 and 1,00. Only the note total rises, by 3,00 to
        // 44,90, while the products value stays at 43,90.
        assertEquals("43,90 44,90", txt_valor_produtos.getText() + " " + txt_valor_total_nota.getText());

        // An answer of 1 declines the confirmation and the row stays. An answer of 0 accepts it
        // and the row goes.
        Dialogos.resposta = 1;
        Table.setRowSelectionInterval(1, 1);
        btn_remover.doClick();
        assertTrue(Dialogos.mensagens.contains("Deseja remover este produto da Tabela?"));
        assertEquals(2, Table.getRowCount());
        Dialogos.resposta = 0;
        btn_remover.doClick();
        assertEquals(1, Table.getRowCount());

        btn_salvar.doClick();
        assertTrue(Dialogos.mensagens.contains("Compra atualizada com sucesso!"), Dialogos.mensagens.toString());
        // Only the updated row 0 survives the save, with its new quantity and unit.
        assertEquals("1001 5.000 CX", Sql("select COMPRA_PROD_CODIGO || ' ' || cast(COMPRA_PROD_QNT as numeric(15,3)) || ' ' || COMPRA_PROD_UND "
                + "from COMPRAS_PRODUTOS where COMPRA_ID=?", id));
        // The stored values are cast to two decimals and their dot is swapped for a comma, so they
        // can be compared with the screen text.
        assertEquals(txt_valor_produtos.getText() + " " + txt_valor_total_nota.getText(), Sql("select replace(cast(cast(COMPRA_VALOR_PRODUTOS as numeric(15,2)) "
                + "as varchar(20)) || ' ' || cast(cast(COMPRA_VALOR_NOTA as numeric(15,2)) as varchar(20)), '.', ',') from COMPRAS where COMPRA_ID=?", id));
    }

    @Test
    void Remocao_nao_salva_nao_apaga_itens_ao_salvar_outra_compra() throws Exception {
        Integer a = Compra_Teste.Salvar("1001", "1002");
        Integer b = Compra_Teste.Salvar("1001");
        new Interface_Editar_Compra(a);
        Table.setRowSelectionInterval(1, 1);
        // The row is removed from purchase a on screen but never saved. Saving purchase b
        // afterwards must leave both of a's items in the database.
        btn_remover.doClick();
        new Interface_Editar_Compra(b);
        btn_salvar.doClick();
        assertEquals("2", Sql("select count(*) from COMPRAS_PRODUTOS where COMPRA_ID=?", a));
    }

    @Test
    void Cancela_com_motivo_e_devolve_o_estoque() throws Exception {
        double antes = Estoque(1);
        Integer id = Compra_Teste.Salvar("1001");
        // Saving a purchase with code 1001 adds its quantity of 2 to product 1's stock.
        assertEquals(antes + 2, Estoque(1), 0.0001);
        new Interface_Editar_Compra(id);
        // With no reason set in Dialogos.entrada, the click leaves the purchase in place.
        btn_cancelar.doClick();
        assertEquals("1", Sql("select count(*) from COMPRAS where COMPRA_ID=?", id));

        Dialogos.entrada = "motivo teste";
        btn_cancelar.doClick();
        assertTrue(Dialogos.mensagens.contains("Compra cancelada com sucesso!"), Dialogos.mensagens.toString());
        assertEquals("", Sql("select COMPRA_ID from COMPRAS where COMPRA_ID=?", id)
                + Sql("select COMPRA_ID from COMPRAS_PRODUTOS where COMPRA_ID=?", id));
        // Taking the first row in descending id order picks the most recent cancellation, which
        // must carry the reason, supplier 1 and the document number.
        assertEquals("motivo teste 1 NF-TESTE", Sql("select first 1 COMPRA_CANC_MOTIVO || ' ' || COMPRA_CANC_FORNECEDOR || ' ' || "
                + "COMPRA_CANC_NUMERO_DOC from COMPRAS_CANCELADAS order by COMPRA_CANC_ID desc"));
        // Cancelling takes the 2 units back off, returning stock to its value before the save.
        assertEquals(antes, Estoque(1), 0.0001);
    }

    // A purchase whose raw-material flag is null can't have its stock reverted: the screen refuses
    // the cancellation, and the cancellation itself reports failure and keeps the purchase.
    @Test
    void Cancelamento_sem_indicador_de_materia_prima_e_recusado() throws Exception {
        double antes = Estoque(1);
        Integer id = Compra_Teste.Salvar("1001");
        Sql("update COMPRAS set COMPRA_MATERIA_PRIMA=null where COMPRA_ID=?", id);
        new Interface_Editar_Compra(id);
        Dialogos.entrada = "motivo teste";
        btn_cancelar.doClick();
        assertFalse(Dialogos.mensagens.contains("Compra cancelada com sucesso!"), Dialogos.mensagens.toString());
        // Calling the cancellation directly with a reason must also report failure.
        assertFalse(Class_Salva_Compra_Cancelada.Busca_Dados_Compra(String.valueOf(id), "motivo teste"));
        assertEquals("1|1", Sql("select count(*) from COMPRAS where COMPRA_ID=?", id) + "|" + Sql("select count(*) from COMPRAS_PRODUTOS where COMPRA_ID=?", id));
        assertEquals(antes + 2, Estoque(1), 0.0001);
    }

    @Test
    void Cancelamento_recusado_com_transferencia_posterior() throws Exception {
        Integer id = Compra_Teste.Salvar("1002");
        // COMPRA_DT_SISTEMA is read back as text, so Timestamp.valueOf needs it in yyyy-mm-dd
        // hh:mm:ss form.
        Timestamp compra = Timestamp.valueOf(Sql("select COMPRA_DT_SISTEMA from COMPRAS where COMPRA_ID=?", id));
        Timestamp depois = new Timestamp(compra.getTime() + 60000);
        String insere = "insert into TRANSFERENCIA_ESTOQUE (TRANS_ESTOQUE_PRODUTO, TRANS_ESTOQUE_ORIGEM, TRANS_ESTOQUE_DATA) values (?,?,?)";
        try {
            Sql(insere, 2, 1, compra);
            Sql(insere, 2, 2, depois);
            // A transfer at exactly the purchase time, plus a later one from origin 2, still allow
            // the reversal.
            assertTrue(Class_Verifica_Estorno_Compra.Verifica_Estorno_Compra(String.valueOf(id)));
            // A transfer with no date can't be shown to be earlier: the reversal is refused.
            Sql(insere, 2, 1, null);
            assertFalse(Class_Verifica_Estorno_Compra.Verifica_Estorno_Compra(String.valueOf(id)));
            // A later transfer from origin 1 is what makes the screen refuse the cancellation.
            Sql(insere, 2, 1, depois);
            new Interface_Editar_Compra(id);
            Dialogos.entrada = "motivo teste";
            btn_cancelar.doClick();
            assertTrue(Dialogos.mensagens.contains("Esta compra não pode ser cancelada, pois há transferências de estoque posteriores a ela!"));
            assertEquals("1", Sql("select count(*) from COMPRAS where COMPRA_ID=?", id));
        } finally {
            // Every inserted transfer row is removed by its dates, including the one with no date,
            // even when an assertion fails. Otherwise later reversals of product 2 would stay
            // blocked.
            Sql("delete from TRANSFERENCIA_ESTOQUE where TRANS_ESTOQUE_PRODUTO=? and (TRANS_ESTOQUE_DATA in (?,?) or TRANS_ESTOQUE_DATA is null)", 2, compra, depois);
        }
    }

    @Test
    void Imprimir_abre_o_visualizador_com_a_compra() throws Exception {
        new Interface_Editar_Compra(Compra_Teste.Salvar("1001"));
        // The print leaves no connection open.
        String conexoes = "select count(*) from MON$ATTACHMENTS where MON$REMOTE_PROTOCOL is not null";
        // Counts attachments that use a network protocol, so a connection that the print leaves
        // open shows up as a rise.
        int antes = Integer.parseInt(Sql(conexoes));
        btn_imprimir.doClick();
        assertTrue(Integer.parseInt(Sql(conexoes)) <= antes, antes + " -> " + Sql(conexoes));
        assertTrue(Dialogos.mensagens.isEmpty(), Dialogos.mensagens.toString());
        String texto = "";
        for (Window w : Window.getWindows()) {
            // Only a visible report viewer counts. Each one is disposed after reading, so later
            // tests find no viewer from this run.
            if (w instanceof JasperViewer && w.isVisible()) {
                // The viewer does not expose its report, so its private fields are read by
                // reflection to get the JasperPrint shown.
                Field viewer = JasperViewer.class.getDeclaredField("viewer");
                Field contexto = JRViewer.class.getDeclaredField("viewerContext");
                viewer.setAccessible(true);
                contexto.setAccessible(true);
                JasperPrint impressao = ((JRViewerController) contexto.get(viewer.get(w))).getJasperPrint();
                for (JRPrintElement elemento : impressao.getPages().get(0).getElements()) {
                    // Only text elements of the first page are joined, each followed by a space,
                    // so the checks can search one string.
                    texto += elemento instanceof JRPrintText ? ((JRPrintText) elemento).getFullText() + " " : "";
                }
                w.dispose();
            }
        }
        assertTrue(texto.contains("NF-TESTE") && texto.contains("REFRIGERANTE COLA 2L") && texto.contains("DISTRIBUIDORA ALFA LTDA"), texto);
    }
}
