/*
 * Opens the purchase screen once and checks two things. Its combos must be loaded from the seeded
 * base, and a new screen must start with zero totals, no rows and no message.
 */
package compras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class Interface_ComprasTest {

    @BeforeAll
    static void Abrir() throws Exception {
        Dialogos.Configurar();
        new Interface_Compras();
    }

    @Test
    void Abre_com_combos_do_banco_e_campos_limpos() {
        assertEquals("1 - LOJA MATRIZ", Interface_Compras.txt_local_estoque.getItemAt(0));
        assertEquals(2, Interface_Compras.txt_local_estoque.getItemCount());
        assertEquals(17, Interface_Compras.txt_produto_cst_entrada.getItemCount());
        // Item 1 is compared upper-cased, so the check ignores the case stored in the base.
        assertEquals("000 - TRIBUTADA INTEGRALMENTE", Interface_Compras.txt_produto_cst_saida.getItemAt(1).toUpperCase());
        assertEquals(8, Interface_Compras.txt_produto_cfop_entrada.getItemCount());
        assertEquals(5, Interface_Compras.txt_produto_cfop_saida.getItemCount());
        assertEquals(7, Interface_Compras.txt_produto_aliq_icms.getItemCount());
        assertEquals(6, Interface_Compras.txt_produto_unidade.getItemCount());
        assertEquals(5, Interface_Compras.txt_produto_grupo.getItemCount());
        // Only requires this combo to have more than one item.
        assertTrue(Interface_Compras.txt_produto_mod_ipi_entrada.getItemCount() > 1);
        assertEquals("0,00", Interface_Compras.txt_valor_total_nota.getText());
        assertEquals(0, Interface_Compras.Table.getRowCount());
        // Loading the combos must not raise any dialog.
        assertTrue(Dialogos.mensagens.isEmpty(), Dialogos.mensagens.toString());
    }
}
