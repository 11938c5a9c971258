package compras;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: loads the example settings and answers every modal dialog as it opens, keeping
 * its message. resposta answers confirm dialogs (YES = OK = 0), entrada answers input dialogs.
 */
public class Dialogos {

    public static final List<String> mensagens = new CopyOnWriteArrayList<>();
    public static volatile int resposta = JOptionPane.YES_OPTION;
    public static volatile String entrada = null;

    static {
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
                JOptionPane painel = Painel(((JDialog) e.getSource()).getContentPane());
                if (painel != null) {
                    SwingUtilities.invokeLater(() -> {
                        mensagens.add(String.valueOf(painel.getMessage()));
                        if (painel.getWantsInput()) {
                            painel.setInputValue(entrada);
                        }
                        painel.setValue(resposta);
                    });
                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    public static void Configurar() throws Exception {
        Locale.setDefault(new Locale("pt", "BR"));
        Class_Inicia_Compras.Configurar("compras.properties");
        mensagens.clear();
        resposta = JOptionPane.YES_OPTION;
        entrada = null;
    }

    private static JOptionPane Painel(Container c) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof JOptionPane) {
                return (JOptionPane) filho;
            }
            if (filho instanceof Container && Painel((Container) filho) != null) {
                return Painel((Container) filho);
            }
        }
        return null;
    }
}
