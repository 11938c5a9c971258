/*
 * A daemon thread polls every 50 ms and, on the event thread, looks for a JOptionPane in each open
 * dialog; each one found is recorded and closed with the current answer. Tests read mensagens and
 * set resposta or entrada before the action that opens a dialog, and Configurar resets all three.
 * The watcher starts on the first use of the class, which is Configurar in each test's setup.
 */
package compras;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: loads the example settings and answers every modal dialog that opens, keeping its
 * message. resposta answers confirm dialogs (YES = OK = 0), entrada answers input dialogs.
 */
public class Dialogos {

    /**
     * Written on the event thread and read by the test thread.
     */
    public static final List<String> mensagens = new CopyOnWriteArrayList<>();
    public static volatile int resposta = JOptionPane.YES_OPTION;
    public static volatile String entrada = null;
    /**
     * Kept by identity and only touched inside Responder, which always runs on the event thread.
     */
    private static final Set<JOptionPane> vistos = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Set<JOptionPane> respondidos = Collections.newSetFromMap(new IdentityHashMap<>());

    static {
        Thread vigia = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                    // A modal dialog shown on the event thread keeps dispatching events, so this
                    // call still runs while the dialog blocks the code that opened it.
                    SwingUtilities.invokeAndWait(Dialogos::Responder);
                } catch (Exception e) {
                    // An interrupt or a failure inside Responder ends the watcher, and no later
                    // dialog is answered.
                    return;
                }
            }
        });
        vigia.setDaemon(true);
        vigia.start();
    }

    // A dialog is answered from its second sighting on (once shown it resets its value), again at
    // each sighting while it stays open; its message is kept once.
    private static void Responder() {
        for (Window w : Window.getWindows()) {
            JOptionPane painel = w instanceof JDialog && w.isShowing() ? Painel(((JDialog) w).getContentPane()) : null;
            if (painel != null && !vistos.add(painel)) {
                if (respondidos.add(painel)) {
                    mensagens.add(String.valueOf(painel.getMessage()));
                }
                if (painel.getWantsInput()) {
                    // The input value is set before the answer, so it is in place when the dialog
                    // closes.
                    painel.setInputValue(entrada);
                }
                // setValue notifies only on a change; resetting first makes the dialog see the
                // answer even when it already holds that value.
                painel.setValue(JOptionPane.UNINITIALIZED_VALUE);
                painel.setValue(resposta);
            }
        }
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
            // Depth-first: returns the first JOptionPane among the children or their descendants.
            if (filho instanceof Container && Painel((Container) filho) != null) {
                return Painel((Container) filho);
            }
        }
        return null;
    }
}
