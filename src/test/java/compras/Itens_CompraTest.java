/*
 * Exercises the purchase screen's lookups and item handling. The tests set its static fields and
 * fire its buttons and listeners from the test thread, then read fields and table cells. All tests
 * share the one screen opened in Abrir, and Limpar starts a new purchase before each. Seeded codes
 * are used: 1001 and 1002 are finished products, 2001 is raw material and 1003 is an asset.
 */
package compras;

import static compras.Interface_Compras.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Supplier and product lookups, item add / edit / remove and totals, through the
 * purchase screen's own handlers.
 */
class Itens_CompraTest {

    @BeforeAll
    static void Abrir() throws Exception {
        Dialogos.Configurar();
        new Interface_Compras();
    }

    @BeforeEach
    void Limpar() {
        // A new purchase with location 0 and finished product, so each test starts alike whatever
        // the previous one left.
        btn_nova.doClick();
        txt_local_estoque.setSelectedIndex(0);
        check_produto_final.setSelected(true);
        Dialogos.mensagens.clear();
    }

    private static void Buscar(String texto) {
        txt_produto_barras.setText(texto);
        // postActionEvent runs the field's action listeners at once, as Enter would.
        txt_produto_barras.postActionEvent();
    }

    // The focus leaves the field, as when the user tabs on.
    private static void Sair(JTextField campo) {
        for (FocusListener l : campo.getFocusListeners()) {
            // Calls the listeners directly; no real focus change happens.
            l.focusLost(new FocusEvent(campo, FocusEvent.FOCUS_LOST));
        }
    }

    @Test
    void Busca_fornecedor_pelo_nome_e_documento() {
        txt_busca_fornecedor.setText("beta");
        btn_busca_fornecedor.doClick();
        // A name fragment, case ignored: "beta" finds supplier 2.
        assertEquals("2", txt_fornecedor_id.getText(), Dialogos.mensagens.toString());
        assertEquals("INDUSTRIA BETA S/A", txt_fornecedor_nome.getText());
        // Digits are searched as a document number, here supplier 3's.
        txt_busca_fornecedor.setText("12345678909");
        btn_busca_fornecedor.doClick();
        assertEquals("3", txt_fornecedor_id.getText());
        // A text mixing digits and letters finds supplier 1.
        txt_busca_fornecedor.setText("1a");
        btn_busca_fornecedor.doClick();
        assertEquals("1", txt_fornecedor_id.getText(), Dialogos.mensagens.toString());
        // No match keeps the previous supplier and shows a not-found message.
        txt_busca_fornecedor.setText("ninguem com este nome");
        btn_busca_fornecedor.doClick();
        assertEquals("1", txt_fornecedor_id.getText());
        assertTrue(Dialogos.mensagens.get(Dialogos.mensagens.size() - 1).startsWith("Não foram encontrados registros"));
    }

    @Test
    void Busca_direta_escolhe_a_classe_pelo_tipo() {
        Buscar("1001");
        assertEquals("1", txt_produto_id.getText());
        assertEquals("REFRIGERANTE COLA 2L", txt_produto_descricao.getText());
        // The lookup fills the price (5,50) and a non-zero tax estimate without any message.
        assertEquals("5,50", txt_produto_real.getText());
        assertTrue(Dialogos.mensagens.isEmpty(), Dialogos.mensagens.toString());
        assertFalse(txt_produto_valor_tributos.getText().equals("0,00"));
        Buscar("7891000100028");
        assertEquals("2", txt_produto_id.getText());
        btn_limpar_produto.doClick();
        Buscar("1003");
        // Not found while finished products are chosen: the id stays empty and the typed code is
        // kept.
        assertEquals("", txt_produto_id.getText());
        assertEquals("1003", txt_produto_barras.getText());
        check_imobilizados.setSelected(true);
        // With assets chosen, the same code finds product 3.
        Buscar("1003");
        assertEquals("3", txt_produto_id.getText());
        check_materia_prima.setSelected(true);
        Buscar("2001");
        assertEquals("ACUCAR CRISTAL 50KG", txt_produto_descricao.getText());
        check_produto_final.setSelected(true);
        txt_local_estoque.setSelectedIndex(1);
        Buscar("1002");
        assertEquals("SABAO EM PO 1KG", txt_produto_descricao.getText());
    }

    // The products are removed again: the next-code lookup casts every active code to a number.
    @Test
    void Codigo_com_apostrofo_no_produto_e_no_imobilizado() throws Exception {
        String codigo = "D'" + System.currentTimeMillis();
        try {
            for (String imobilizado : new String[]{"N", "S"}) {
                // returning makes the insert yield a result set, which the executeQuery in
                // Consulta needs.
                Salvar_CompraTest.Consulta(false, "insert into PRODUTOS (PRODUTO_CODIGO, PRODUTO_BARRAS, PRODUTO_DESCRICAO, PRODUTO_ESTOQUE, PRODUTO_UND, PRODUTO_NCM, PRODUTO_CEST, "
                        + "PRODUTO_INF_ADD, PRODUTO_CUSTO_ATUAL, PRODUTO_ATIVO, PRODUTO_ATIVO_IMOBILIZADO) values (?, '', ?, 1, 1, '', '', '', 2, 'S', ?) returning PRODUTO_ID",
                        codigo + imobilizado, "APOSTROFO " + imobilizado, imobilizado);
            }
            // An apostrophe in the code must not break the lookup, for plain and asset products
            // alike.
            Buscar(codigo + "N");
            assertEquals("APOSTROFO N", txt_produto_descricao.getText(), Dialogos.mensagens.toString());
            check_imobilizados.setSelected(true);
            Buscar(codigo + "S");
            assertEquals("APOSTROFO S", txt_produto_descricao.getText(), Dialogos.mensagens.toString());
            assertTrue(Dialogos.mensagens.isEmpty(), Dialogos.mensagens.toString());
        } finally {
            for (String imobilizado : new String[]{"N", "S"}) {
                // Runs even when an assertion fails.
                Salvar_CompraTest.Consulta(false, "delete from PRODUTOS where PRODUTO_CODIGO=? returning PRODUTO_ID", codigo + imobilizado);
            }
        }
    }

    @Test
    void Lista_de_produtos_carrega_o_escolhido_e_copia_tributacao() {
        txt_busca_produto.setText("sabao");
        // The chosen product's id and code are loaded from the list search.
        btn_busca_produto.doClick();
        assertEquals("2", txt_produto_id.getText());
        assertEquals("1002", txt_produto_codigo.getText());
        txt_produto_ncm.setText("");
        txt_busca_produto.setText("refrigerante");
        // Copies the tax data of the product matching the search text; the NCM is refilled but the
        // loaded product id stays 2.
        btn_copiar_tributacao.doClick();
        assertEquals("22021000", txt_produto_ncm.getText());
        assertEquals("2", txt_produto_id.getText());
    }

    @Test
    void Adiciona_edita_e_remove_itens_com_totais() {
        Buscar("1001");
        txt_produto_quantidade.setText("2000");
        btn_add.doClick();
        Buscar("1002");
        txt_produto_quantidade.setText("1000");
        btn_add.doClick();
        assertEquals(2, Table.getRowCount());
        assertEquals("1001", Table.getValueAt(0, 0));
        // 2 × 5,50 for 1001 plus 7,20 for one 1002 = 18,20.
        assertEquals("18,20", txt_valor_produtos.getText());

        // Selecting a row loads its fields and disables add, so the row is changed through update
        // instead.
        Table.setRowSelectionInterval(0, 0);
        assertEquals("REFRIGERANTE COLA 2L", txt_produto_descricao.getText());
        assertFalse(btn_add.isEnabled());
        txt_produto_quantidade.setText("3000");
        btn_atualizar.doClick();
        // Three units: 3 × 5,50 + 7,20 = 23,70.
        assertEquals("23,70", txt_valor_produtos.getText());

        Table.setRowSelectionInterval(0, 0);
        btn_remover.doClick();
        assertEquals(1, Table.getRowCount());
        assertEquals("1002", Table.getValueAt(0, 0));
        // Only 1002 is left, at 7,20, now in row 0.
        assertEquals("7,20", txt_valor_produtos.getText());

        // Insurance and import tax belong in the note value.
        Table.setRowSelectionInterval(0, 0);
        txt_produto_valor_seguro.setText("200");
        txt_produto_valor_ii.setText("100");
        btn_atualizar.doClick();
        // 7,20 + 2,00 insurance + 1,00 import tax = 10,20.
        assertEquals("10,20", txt_valor_total_nota.getText());
    }

    @Test
    void Estimativa_de_tributos_segue_a_quantidade() {
        Buscar("1002");
        assertEquals("2,39", txt_produto_valor_tributos.getText());
        txt_produto_quantidade.setText("10000");
        Sair(txt_produto_quantidade);
        // 23,96 differs from 10 × 2,39 = 23,90, so the estimate is not built from the rounded
        // 2,39.
        assertEquals("23,96", txt_produto_valor_tributos.getText());
        btn_add.doClick();
        assertEquals("23.96", Table.getValueAt(0, 57));
        assertEquals("23,96", txt_valor_tributos.getText());
    }

    @Test
    void Composicao_e_pecas_seguem_o_item_ao_remover() {
        txt_busca_mp.setText("acucar");
        // The raw material found is added to the composition with 1,500 before the item, so the
        // item carries it.
        btn_busca_mp.doClick();
        txt_produto_mp_quantidade.setText("1500");
        btn_add_mp.doClick();
        Buscar("1001");
        btn_add.doClick();
        // The cells hold the raw material's id 1 and its quantity, each followed by " <> ".
        assertEquals("1 <> ", Table.getValueAt(0, 69));
        assertEquals("1.500 <> ", Table.getValueAt(0, 71));
        Buscar("1002");
        txt_produto_descricao_desm.setText("PECA");
        // A blank barcode and then an existing one are checked on leaving the field, and neither
        // may raise a Bar_Code message.
        txt_produto_barras_desm.setText("");
        Sair(txt_produto_barras_desm);
        txt_produto_barras_desm.setText("7891000100036");
        Sair(txt_produto_barras_desm);
        assertEquals("5", jLabel65.getText());
        assertFalse(Dialogos.mensagens.toString().contains("Bar_Code"), Dialogos.mensagens.toString());
        txt_produto_barras_desm.setText("7891000100035");
        txt_produto_qnt_desm.setText("2000");
        btn_add_desm.doClick();
        btn_add.doClick();
        // The piece's column 6 is 1, the row of its item 1002.
        assertEquals(1, Table_Desm.getValueAt(0, 6));
        assertEquals("2.000", Table_Desm.getValueAt(0, 4));
        Table.setRowSelectionInterval(0, 0);
        btn_remover.doClick();
        // Removing row 0 moves 1002 up, and the piece's column follows to 0.
        assertEquals(0, Table_Desm.getValueAt(0, 6));
        Table.setRowSelectionInterval(0, 0);
        btn_remover.doClick();
        assertEquals(0, Table_Desm.getRowCount());
    }

    @Test
    void Codigo_digitado_vai_para_o_codigo_e_aliquota_cofins_mantem_milhar() {
        // Typed into the barcode field without a lookup; the add moves it to the code column.
        txt_produto_barras.setText("1002");
        txt_produto_descricao.setText("SABAO");
        txt_produto_aliq_cofins_entrada.setText("100000");
        btn_add.doClick();
        assertEquals("1002", Table.getValueAt(0, 0));
        assertEquals("2", Table.getValueAt(0, 68));
        // "100000" reads 1.000,00, and the cell must be 1000.00, so the thousands dot isn't taken
        // for a decimal point.
        assertEquals("1000.00", Table.getValueAt(0, 30));
    }

    @Test
    void Custo_da_fracao_e_unidades() {
        txt_produto_unidade.setSelectedItem("CX");
        assertEquals("2", txt_produto_unidade_id.getText());
        check_fracionado.doClick();
        assertTrue(txt_produto_unidades_fracionadas.isEnabled());
        txt_produto_custo_unitario.setText("1200");
        // 12,00 over 12 units gives 1,00 each once CUSTO runs.
        txt_produto_unidades_fracionadas.setText("12000");
        Interface_Compras.CUSTO();
        assertEquals("1,00", txt_produto_custo_und.getText());
        txt_produto_grupo.setSelectedIndex(1);
        assertFalse(txt_produto_grupo_id.getText().isEmpty());
        assertTrue(txt_produto_subgrupo.getItemCount() > 1);
    }
}
