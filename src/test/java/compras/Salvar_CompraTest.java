/*
 * Each test fills the shared static screen through its fields and the same add and save code the
 * buttons use. It then reads the bases back through Consulta to check purchase rows, item rows,
 * stock, per-location stock, lots and pieces. Both the local base and the CD base, reached through
 * CD_Conexoes_Externas, are queried, and location index 1 sends the purchase to the CD base. Where
 * a seeded product's stock must grow, its value is read first, since earlier runs have already
 * changed it.
 */
package compras;

import static compras.Interface_Compras.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import variaveis.Class_Variaveis_Compras;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Saving a purchase on each path, filled as a user does, checked by the rows it leaves in
 * the base that the path names. The bases are shared and not reset, so every purchase has its own
 * document number and the new products their own codes.
 */
class Salvar_CompraTest {

    // Unique per run: 8 digits, so codes stamp + 1 digit stay below the integer limit.
    static final String STAMP = String.valueOf(System.currentTimeMillis() / 1000 % 100000000);

    @BeforeAll
    static void Abrir() throws Exception {
        Dialogos.Configurar();
        new Interface_Compras();
    }

    @BeforeEach
    void Limpar() {
        // Resets what earlier tests changed: a new purchase, location 0, finished product,
        // raw-material items off and supplier 1.
        btn_nova.doClick();
        txt_local_estoque.setSelectedIndex(0);
        check_produto_final.setSelected(true);
        check_prod_materia_prima.setSelected(false);
        txt_fornecedor_id.setText("1");
        Dialogos.mensagens.clear();
    }

    // Seeded product or raw material, looked up as the user types its code (quantity with 3 decimals).
    private static void Item(String codigo, String quantidade, String lote) {
        // Looked up through Busca_Produto directly; the lot, when given, is set after the lookup
        // and before the quantity.
        Busca_Produto(codigo, null);
        if (lote != null) {
            Lote(lote);
        }
        txt_produto_quantidade.setText(quantidade);
        // The quantity is digits only, so "2000" is stored as 2.0.
        Class_Adiciona_Produto_Table.Adicionar(false, 0);
    }

    /**
     * A product not yet in the base, typed in by code and description: a cost of "1000" is 10,00,
     * and "3000" is 3 units.
     */
    private static void Novo(String codigo, String descricao, String quantidade, String custo) {
        txt_produto_codigo.setText(codigo);
        txt_produto_descricao.setText(descricao);
        txt_produto_unidade.setSelectedItem("UN");
        txt_produto_quantidade.setText(quantidade);
        txt_produto_custo_unitario.setText(custo);
        Class_Adiciona_Produto_Table.Adicionar(false, 0);
    }

    // A group and subgroup picked in their combos, for the new product that is added next.
    private static void Grupo() {
        txt_produto_grupo.setSelectedItem("MATERIA PRIMA");
        txt_produto_subgrupo.setSelectedItem("INSUMOS");
    }

    private static void Lote(String numero) {
        txt_produto_numero_lote.setText(numero);
        // 90 days ahead in milliseconds is 90 × 86 400 000 = 7 776 000 000, past the int range,
        // hence the long literal.
        txt_produto_data_vencimento.setDate(new Date(System.currentTimeMillis() + 90L * 86400000L));
    }

    // A new split piece of the item that is added next, through the screen's "Adicionar Peça" button.
    private static void Peca(String codigo, String quantidade) {
        txt_produto_codigo_desm.setText(codigo);
        txt_produto_descricao_desm.setText("PECA " + codigo);
        // The piece quantity is typed as digits: "6.000" becomes "6000", which is read back later
        // as 6.0.
        txt_produto_qnt_desm.setText(quantidade.replaceAll("[^0-9]", ""));
        txt_produto_venda_desm.setText("350");
        btn_add_desm.doClick();
    }

    // The save button's work, on the event thread as a click runs it.
    private static void Salvar() throws Exception {
        // The save's modal dialogs keep the event thread dispatching, so Dialogos still answers
        // them during this wait.
        SwingUtilities.invokeAndWait(Interface_Compras::Salvar);
    }

    // Saves and returns the purchase id found by the document number; checks the message and the clearing.
    private static int Salvar(String documento, boolean externo) throws Exception {
        txt_numero_doc.setText(documento);
        Salvar();
        List<String> id = Consulta(externo, "select COMPRA_ID from COMPRAS where COMPRA_NUMERO_DOC=?", documento);
        assertEquals(1, id.size(), Dialogos.mensagens.toString());
        // The success message must be the only one and carry the id found; saving also empties
        // both tables.
        assertEquals("[Compra nº " + id.get(0) + " salva com sucesso!]", Dialogos.mensagens.toString());
        assertEquals(0, Table.getRowCount());
        assertEquals(0, Table_Desm.getRowCount());
        return Integer.parseInt(id.get(0));
    }

    static List<String> Consulta(boolean externo, String sql, Object... parametros) throws Exception {
        List<String> linhas = new ArrayList<>();
        // externo picks the CD base's connection, otherwise the local one.
        try (Connection c = externo ? CD_Conexoes_Externas.GetConnectionFB() : Class_Conexao.GetConnection(); PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                p.setObject(i + 1, parametros[i]);
            }
            try (ResultSet rs = p.executeQuery()) {
                while (rs.next()) {
                    // Columns are joined with "|", and a SQL null reads as "null", giving rows
                    // like "null|1|5.0".
                    String linha = rs.getString(1);
                    for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                        linha += "|" + rs.getString(i);
                    }
                    linhas.add(linha);
                }
            }
        }
        return linhas;
    }

    private static String Estoque(boolean externo, String tabela, int id) throws Exception {
        // Only PRODUTOS uses the PRODUTO prefix; any other table is read with PRODUTO_MP, as
        // PRODUTOS_MAT_PRIMA is.
        String coluna = tabela.equals("PRODUTOS") ? "PRODUTO" : "PRODUTO_MP";
        // get(0) throws when the id has no row.
        return Consulta(externo, "select " + coluna + "_ESTOQUE from " + tabela + " where " + coluna + "_ID=?", id).get(0);
    }

    // Stock at the local stock location 1, 0 with no row.
    private static double Local(String tabela, Object id) throws Exception {
        String coluna = tabela.equals("PRODUTOS_LOCAL_ESTOQUE") ? "PRODUTO_LOC_EST" : "PRODUTO_MP_LOC_EST";
        List<String> qnt = Consulta(false, "select " + coluna + "_QNT from " + tabela + " where " + coluna + "_PROD=? and " + coluna + "_LOCAL=1", id);
        // Parsed as a double so tests can add the received quantity to the value read before.
        return qnt.isEmpty() ? 0 : Double.parseDouble(qnt.get(0));
    }

    @Test
    void Produtos_acabados_com_lote_e_peca() throws Exception {
        // Read first, because 1001's stock must not change.
        String estoque_1001 = Estoque(false, "PRODUTOS", 1);
        // Added before 1001, so the piece goes with 1001.
        Peca(STAMP + "1", "6.000");
        Item("1001", "2000", null);
        // Set before Novo, so the lot goes with the new product only.
        Lote("L" + STAMP);
        Novo(STAMP + "2", "PRODUTO NOVO " + STAMP, "3000", "1000");
        int id = Salvar("A" + STAMP, false);

        assertEquals(List.of("1|N"), Consulta(false, "select COMPRA_LOCAL_ESTOQUE, COMPRA_MATERIA_PRIMA from COMPRAS where COMPRA_ID=?", id));
        String novo = Consulta(false, "select PRODUTO_ID from PRODUTOS where PRODUTO_CODIGO=?", STAMP + "2").get(0);
        String peca = Consulta(false, "select PRODUTO_ID from PRODUTOS where PRODUTO_CODIGO=?", STAMP + "1").get(0);
        // Rows come in insert order: 1001 (id 1) with 2.0, then the new product with 3.0.
        assertEquals(List.of("1|2.0", novo + "|3.0"), Consulta(false, "select COMPRA_ID_PRODUTO, COMPRA_PROD_QNT from COMPRAS_PRODUTOS where COMPRA_ID=? order by COMPRA_PROD_ID", id));
        // The item with a piece adds its units to the piece only.
        assertEquals(estoque_1001, Estoque(false, "PRODUTOS", 1));
        assertEquals("3.0", Estoque(false, "PRODUTOS", Integer.parseInt(novo)));
        assertEquals("6.0", Estoque(false, "PRODUTOS", Integer.parseInt(peca)));
        // The piece row holds the 6.0 received and product 1, the item it came with.
        assertEquals(List.of(peca + "|6.0|1"), Consulta(false, "select COMPRA_FRAC_ID_PROD, COMPRA_FRAC_PROD_QNT, COMPRA_FRAC_ID_PROD_INIC from COMPRAS_PROD_FRACIONADOS where COMPRA_ID_FRAC=?", id));
        assertEquals(List.of(novo + "|L" + STAMP + "|3.0"), Consulta(false, "select PRODUTO_LOTE_PROD, PRODUTO_LOTE_NUM, PRODUTO_LOTE_QNT from PRODUTOS_LOTES where PRODUTO_LOTE_COMPRA=?", id));
        assertEquals(6.0, Local("PRODUTOS_LOCAL_ESTOQUE", peca));
        assertEquals(3.0, Local("PRODUTOS_LOCAL_ESTOQUE", novo));
    }

    @Test
    void Materia_prima() throws Exception {
        check_materia_prima.setSelected(true);
        double estoque_2001 = Double.parseDouble(Estoque(false, "PRODUTOS_MAT_PRIMA", 1));
        double local_2001 = Local("PRODUTOS_MAT_PRIMA_LOCAL", 1);
        Item("2001", "5000", null);
        // Picked before Novo; the new raw material must keep them, as ids 3 and 4 below.
        Grupo();
        Novo(STAMP + "3", "INSUMO NOVO " + STAMP, "4000", "250");
        int id = Salvar("B" + STAMP, false);

        assertEquals(List.of("1|S"), Consulta(false, "select COMPRA_LOCAL_ESTOQUE, COMPRA_MATERIA_PRIMA from COMPRAS where COMPRA_ID=?", id));
        String novo = Consulta(false, "select PRODUTO_MP_ID from PRODUTOS_MAT_PRIMA where PRODUTO_MP_CODIGO=?", STAMP + "3").get(0);
        // Raw-material rows leave the product column null and fill the MP column.
        assertEquals(List.of("null|1|5.0", "null|" + novo + "|4.0"), Consulta(false, "select COMPRA_ID_PRODUTO, COMPRA_ID_PRODUTO_MP, COMPRA_PROD_QNT from COMPRAS_PRODUTOS where COMPRA_ID=? order by COMPRA_PROD_ID", id));
        assertEquals(String.valueOf(estoque_2001 + 5), Estoque(false, "PRODUTOS_MAT_PRIMA", 1));
        assertEquals("4.0", Estoque(false, "PRODUTOS_MAT_PRIMA", Integer.parseInt(novo)));
        assertEquals(local_2001 + 5, Local("PRODUTOS_MAT_PRIMA_LOCAL", 1));
        assertEquals(4.0, Local("PRODUTOS_MAT_PRIMA_LOCAL", novo));
        assertEquals(List.of("3|4"), Consulta(false, "select PRODUTO_MP_GRUPO, PRODUTO_MP_SUBGRUPO from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ID=?", novo));
    }

    @Test
    void Mista_com_lote() throws Exception {
        check_mista.setSelected(true);
        double estoque_1002 = Double.parseDouble(Estoque(false, "PRODUTOS", 2));
        double estoque_2002 = Double.parseDouble(Estoque(false, "PRODUTOS_MAT_PRIMA", 2));
        double local_1002 = Local("PRODUTOS_LOCAL_ESTOQUE", 2), local_2002 = Local("PRODUTOS_MAT_PRIMA_LOCAL", 2);
        Item("1002", "4000", "M" + STAMP);
        // Switched after the finished item, so 2002 and the new product go in as raw material.
        check_prod_materia_prima.setSelected(true);
        Item("2002", "2000", null);
        Grupo();
        Novo(STAMP + "7", "INSUMO MISTO " + STAMP, "1000", "300");
        int id = Salvar("C" + STAMP, false);

        String novo = Consulta(false, "select PRODUTO_MP_ID from PRODUTOS_MAT_PRIMA where PRODUTO_MP_CODIGO=?", STAMP + "7").get(0);
        assertEquals(List.of("3|4"), Consulta(false, "select PRODUTO_MP_GRUPO, PRODUTO_MP_SUBGRUPO from PRODUTOS_MAT_PRIMA where PRODUTO_MP_ID=?", novo));
        assertEquals(List.of("2|null|4.0", "null|2|2.0", "null|" + novo + "|1.0"), Consulta(false, "select COMPRA_ID_PRODUTO, COMPRA_ID_PRODUTO_MP, COMPRA_PROD_QNT from COMPRAS_PRODUTOS where COMPRA_ID=? order by COMPRA_PROD_ID", id));
        assertEquals(String.valueOf(estoque_1002 + 4), Estoque(false, "PRODUTOS", 2));
        assertEquals(String.valueOf(estoque_2002 + 2), Estoque(false, "PRODUTOS_MAT_PRIMA", 2));
        assertEquals(local_1002 + 4, Local("PRODUTOS_LOCAL_ESTOQUE", 2));
        assertEquals(local_2002 + 2, Local("PRODUTOS_MAT_PRIMA_LOCAL", 2));
        // Only 1002 had a lot, so there is one lot row with its 4.0.
        assertEquals(List.of("2|M" + STAMP + "|4.0"), Consulta(false, "select PRODUTO_LOTE_PROD, PRODUTO_LOTE_NUM, PRODUTO_LOTE_QNT from PRODUTOS_LOTES where PRODUTO_LOTE_COMPRA=?", id));
    }

    @Test
    void Centro_de_distribuicao() throws Exception {
        // Index 1 is the CD location, so the purchase and its stock go to the CD base.
        txt_local_estoque.setSelectedIndex(1);
        // A key unique to this run, so the CD's repeated-key check doesn't refuse it.
        String chave = Chave("1");
        txt_chave_acesso.setText(chave);
        double estoque_1001 = Double.parseDouble(Estoque(true, "PRODUTOS", 1));
        String local_1001 = Estoque(false, "PRODUTOS", 1);
        // A product only in the CD base (its id is none of the local base's): the list's pick and its typed code find it there.
        int so_cd = Integer.parseInt(STAMP);
        Consulta(true, "insert into PRODUTOS (PRODUTO_ID, PRODUTO_CODIGO, PRODUTO_BARRAS, PRODUTO_DESCRICAO, PRODUTO_ESTOQUE, PRODUTO_UND, PRODUTO_NCM, PRODUTO_CEST, PRODUTO_INF_ADD, "
                + "PRODUTO_CUSTO_ATUAL, PRODUTO_ATIVO, PRODUTO_ATIVO_IMOBILIZADO) values (?, ?, '', ?, 5, 1, '', '', '', 1.5, 'S', 'N') returning PRODUTO_ID", so_cd, STAMP + "7", "SO NO CD " + STAMP);
        txt_busca_produto.setText("SO NO CD " + STAMP);
        btn_busca_produto.doClick();
        // The list pick loads the CD product, with its cost of 1.5 shown as 1,50.
        assertEquals(so_cd + "|" + STAMP + "7|1,50", txt_produto_id.getText() + "|" + txt_produto_codigo.getText() + "|" + txt_produto_custo_unitario.getText());
        // Fields and messages are cleared so the typed-code lookup below starts fresh.
        Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
        Dialogos.mensagens.clear();
        // Found by its typed code in the CD base; its 4 units join the 5 it had, giving 9.0 below.
        Item(STAMP + "7", "4000", null);
        Item("1001", "2000", null);
        // The piece and the lot go with the new product added after them.
        Peca(STAMP + "5", "6.000");
        Lote("C" + STAMP);
        Novo(STAMP + "4", "PRODUTO CD " + STAMP, "3000", "1000");
        int id = Salvar("D" + STAMP, true);

        assertEquals(List.of("2|" + chave), Consulta(true, "select COMPRA_LOCAL_ESTOQUE, COMPRA_CHAVE_ACESSO from COMPRAS where COMPRA_ID=?", id));
        // Nothing of this purchase is written to the local base.
        assertEquals(List.of(), Consulta(false, "select COMPRA_ID from COMPRAS where COMPRA_NUMERO_DOC=?", "D" + STAMP));
        String novo = Consulta(true, "select PRODUTO_ID from PRODUTOS where PRODUTO_CODIGO=?", STAMP + "4").get(0);
        assertEquals(List.of(so_cd + "|4.0", "1|2.0", novo + "|3.0"), Consulta(true, "select COMPRA_ID_PRODUTO, COMPRA_PROD_QNT from COMPRAS_PRODUTOS where COMPRA_ID=? order by COMPRA_PROD_ID", id));
        assertEquals(String.valueOf(estoque_1001 + 2), Estoque(true, "PRODUTOS", 1));
        assertEquals("9.0", Estoque(true, "PRODUTOS", so_cd));
        // The typed code didn't create a second product.
        assertEquals(List.of("1"), Consulta(true, "select count(*) from PRODUTOS where PRODUTO_CODIGO=?", STAMP + "7"));
        // The new product that carries the piece ends with stock 0; its units go to the piece.
        assertEquals(List.of("0.0"), Consulta(true, "select PRODUTO_ESTOQUE from PRODUTOS where PRODUTO_CODIGO=?", STAMP + "4"));
        // The lot goes with the new item and its piece, each with the stock it received.
        String peca = Consulta(true, "select PRODUTO_ID from PRODUTOS where PRODUTO_CODIGO=?", STAMP + "5").get(0);
        assertEquals(List.of(peca + "|6.0", novo + "|0.0"), Consulta(true, "select PRODUTO_LOTE_PROD, PRODUTO_LOTE_QNT from PRODUTOS_LOTES where PRODUTO_LOTE_NUM=? order by PRODUTO_LOTE_PROD", "C" + STAMP));
        assertEquals(List.of("6.0"), Consulta(true, "select PRODUTO_ESTOQUE from PRODUTOS where PRODUTO_CODIGO=?", STAMP + "5"));
        // Mirrored into the local base: the items with no stock, the piece with its own.
        assertEquals(local_1001, Estoque(false, "PRODUTOS", 1));
        assertEquals(List.of("0.0"), Consulta(false, "select PRODUTO_ESTOQUE from PRODUTOS where PRODUTO_CODIGO=?", STAMP + "4"));
        assertEquals(List.of("6.0"), Consulta(false, "select PRODUTO_ESTOQUE from PRODUTOS where PRODUTO_CODIGO=?", STAMP + "5"));
    }

    private static String Chave(String fim) {
        // Padded and cut to 43 characters, then fim makes the 44th; keys differ per run by STAMP
        // and within a run by fim.
        return ("3524" + STAMP + "00000000000000000000000000000000").substring(0, 43) + fim;
    }

    @Test
    void Mostra_e_edita_compra_salva_e_nova_compra_libera_o_local() throws Exception {
        Item("1001", "2000", null);
        Item("1002", "1000", null);
        int id = Salvar("V" + STAMP, false);
        // Answers the input dialog that Ver_Compra opens with the saved id.
        Dialogos.entrada = String.valueOf(id);
        SwingUtilities.invokeAndWait(Interface_Compras::Ver_Compra);
        assertEquals("V" + STAMP, txt_numero_doc.getText());
        assertEquals("DISTRIBUIDORA ALFA LTDA", txt_fornecedor_nome.getText());
        assertEquals(2, Table.getRowCount());
        assertEquals("18,20", txt_valor_total_nota.getText());
        // While a saved purchase is shown the location can't be changed, and btn_nova enables it
        // again.
        assertFalse(txt_local_estoque.isEnabled());
        // The edit button opens the same purchase in the edit screen.
        SwingUtilities.invokeAndWait(Interface_Compras::Editar_Compra);
        // The edit screen's static fields hold the same document and id.
        assertEquals("V" + STAMP, miveria.Interface_Editar_Compra.txt_numero_doc.getText());
        assertEquals(id, miveria.Interface_Editar_Compra.COMPRA_ID);
        btn_nova.doClick();
        assertTrue(txt_local_estoque.isEnabled());
        assertEquals(0, Table.getRowCount());
    }

    // A lot number longer than the base takes fails the item's product save on each path: no
    // success is shown, the rows stay on the screen and no piece is linked to product 0.
    @Test
    void Lote_recusado_pela_base_nao_da_sucesso() throws Exception {
        // Path 0 is local finished, 1 is local mixed and 2 is the CD location (index 1).
        for (int caminho = 0; caminho < 3; caminho++) {
            Limpar();
            check_mista.setSelected(caminho == 1);
            txt_local_estoque.setSelectedIndex(caminho == 2 ? 1 : 0);
            // Paths 0 and 1 share the local base, so they need different piece codes; path 2
            // writes to the CD base.
            Peca(STAMP + (caminho == 1 ? "9" : "8"), "2.000");
            Item("1002", "1000", "LOTE-" + STAMP + "-FORNECEDOR-ALFA-0001");
            txt_numero_doc.setText("J" + caminho + STAMP);
            Salvar();
            assertFalse(Dialogos.mensagens.toString().contains("salva com sucesso"), caminho + " " + Dialogos.mensagens);
            assertEquals(1, Table.getRowCount());
            assertEquals(List.of(), Consulta(caminho == 2, "select COMPRA_FRAC_ID_PROD from COMPRAS_PROD_FRACIONADOS inner join COMPRAS on COMPRA_ID = COMPRA_ID_FRAC "
                    + "where COMPRA_NUMERO_DOC=? and COMPRA_FRAC_ID_PROD=0", "J" + caminho + STAMP));
        }
    }

    @Test
    void Sem_itens_ou_sem_data_de_entrada() throws Exception {
        txt_numero_doc.setText("E" + STAMP);
        Salvar();
        assertEquals("[Para realizar a compra é necessário informar pelo menos 1 produto!]", Dialogos.mensagens.toString());
        Item("1001", "1000", null);
        // The item stays, so only the missing date is refused now.
        txt_data_entrada.setDate(null);
        Dialogos.mensagens.clear();
        Salvar();
        assertEquals("[Informe a data de realização da compra!]", Dialogos.mensagens.toString());
        assertEquals(1, Table.getRowCount());
        // Neither refusal writes a purchase.
        assertEquals(List.of(), Consulta(false, "select COMPRA_ID from COMPRAS where COMPRA_NUMERO_DOC=?", "E" + STAMP));
    }

    @Test
    void Chave_repetida_recusada_no_CD() throws Exception {
        txt_local_estoque.setSelectedIndex(1);
        txt_chave_acesso.setText(Chave("2"));
        Item("1002", "1000", null);
        // The first purchase with this key goes through.
        Salvar("F" + STAMP, true);
        // Location and key are set again after the first save.
        txt_local_estoque.setSelectedIndex(1);
        txt_chave_acesso.setText(Chave("2"));
        txt_numero_doc.setText("G" + STAMP);
        Item("1002", "1000", null);
        Dialogos.mensagens.clear();
        Salvar();
        assertEquals("[Já foi realizada uma compra com essa chave de acesso!]", Dialogos.mensagens.toString());
        // Only the first purchase holds the key.
        assertEquals(List.of("F" + STAMP), Consulta(true, "select COMPRA_NUMERO_DOC from COMPRAS where COMPRA_CHAVE_ACESSO=?", Chave("2")));
        assertEquals(1, Table.getRowCount());
    }

    @Test
    void Replica_o_cadastro_no_CD_sem_estoque() throws Exception {
        // A static setting, restored in finally so later tests don't replicate.
        Class_Variaveis_Compras.REPLICAR_CADASTRO_PRODUTOS = true;
        try {
            Novo(STAMP + "6", "PRODUTO REPLICADO " + STAMP, "2000", "500");
            Salvar("H" + STAMP, false);
        } finally {
            Class_Variaveis_Compras.REPLICAR_CADASTRO_PRODUTOS = false;
        }
        assertEquals(List.of("2.0"), Consulta(false, "select PRODUTO_ESTOQUE from PRODUTOS where PRODUTO_CODIGO=?", STAMP + "6"));
        // The copy in the CD base gets the product with no stock.
        assertEquals(List.of("0.0"), Consulta(true, "select PRODUTO_ESTOQUE from PRODUTOS where PRODUTO_CODIGO=?", STAMP + "6"));
    }
}
