/*
 * Enables or disables, recursively, every component inside the product, entry and exit panels of
 * the purchase screen.
 */
package compras;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Enables or disables the product entry fields of the purchase screen.
 */
public class Class_Habilita_Desabilita_Campos {

    protected static void Habilita_Campos(boolean habilita) {

        for (JPanel painel : new JPanel[]{Interface_Compras.painel_produto, Interface_Compras.painel_entrada, Interface_Compras.painel_saida}) {
            Habilita(painel, habilita);
        }

    }

    private static void Habilita(Component c, boolean habilita) {

        c.setEnabled(habilita);
        // Only JPanel children are walked, so a component inside any other kind of container keeps
        // its state while the container itself changes.
        if (c instanceof JPanel) {
            for (Component filho : ((JPanel) c).getComponents()) {
                Habilita(filho, habilita);
            }
        }

    }

}
