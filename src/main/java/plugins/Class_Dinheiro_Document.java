/*
 * Reformats the whole text on every insert and remove. The edit is first applied to the current
 * text, then the digits are taken out and the content is replaced by their formatted form.
 * Subclasses differ only by the decimal count they give the protected constructor.
 */
package plugins;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Shows a digit string as a pt-BR number with two decimals: "123450" is "1.234,50". Typed digits
 * enter from the right; other characters are dropped. An empty text stays empty.
 */
public class Class_Dinheiro_Document extends PlainDocument {

    private final int casas;

    public Class_Dinheiro_Document() {
        this(2);
    }

    protected Class_Dinheiro_Document(int casas) {
        this.casas = casas;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

        if (str == null) {
            return;
        }
        String atual = getText(0, getLength());
        // The attribute set is not kept, because Formatar always inserts with null.
        Formatar(atual.substring(0, offs) + str + atual.substring(offs));

    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {

        String atual = getText(0, getLength());
        // Deleting a dot or comma removes no digit, so the same text is rebuilt.
        Formatar(atual.substring(0, offs) + atual.substring(offs + len));

    }

    private void Formatar(String texto) throws BadLocationException {

        String digitos = texto.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
        // super.remove and super.insertString bypass the overrides, so the rewrite doesn't call
        // Formatar again.
        super.remove(0, getLength());
        // This is checked before the leading zeros go: "000" still shows "0,00", and only a text
        // with no digit ends empty.
        if (texto.replaceAll("[^0-9]", "").isEmpty()) {
            return;
        }
        // Pads to at least one integer digit: with two decimals "5" becomes "005", shown as
        // "0,05".
        while (digitos.length() < casas + 1) {
            digitos = "0" + digitos;
        }
        String inteiro = digitos.substring(0, digitos.length() - casas);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < inteiro.length(); i++) {
            // A dot goes before each group of three counted from the right, so "1234" gives
            // "1.234".
            if (i > 0 && (inteiro.length() - i) % 3 == 0) {
                sb.append('.');
            }
            sb.append(inteiro.charAt(i));
        }
        if (casas > 0) {
            sb.append(',').append(digitos.substring(digitos.length() - casas));
        }
        super.insertString(0, sb.toString(), null);

    }

}
