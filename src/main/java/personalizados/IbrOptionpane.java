/*
 * Wraps JOptionPane so every message and yes/no question of the screens carries the same "Compras"
 * title.
 */
package personalizados;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal message boxes of the program.
 */
public class IbrOptionpane {

    public static void Show(Component parent, String msg) {

        // Blocks the calling code until the user dismisses the box.
        JOptionPane.showMessageDialog(parent, msg, "Compras", JOptionPane.INFORMATION_MESSAGE);

    }

    // True only when the user chooses Yes; No or closing the dialog give false.
    public static boolean YES_NO_OP(Component parent, String msg) {

        return JOptionPane.showConfirmDialog(parent, msg, "Compras", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;

    }

}
