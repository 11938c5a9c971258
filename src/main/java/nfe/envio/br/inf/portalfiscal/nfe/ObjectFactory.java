/*
 * Registers with JAXB one element declaration for each tax child of an item's imposto group. These
 * declarations let unmarshalling turn every entry of Imposto.getContent() into a typed
 * JAXBElement. Each create method hands its value to elemento, which fixes the namespace, declared
 * type and scope in one place. The name in each annotation must match the name passed to elemento.
 */
package nfe.envio.br.inf.portalfiscal.nfe;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

import nfe.envio.br.inf.portalfiscal.nfe.TNFe.InfNFe.Det.Imposto;

// Declares the children of imposto that Imposto.getContent() returns as JAXBElement.
@XmlRegistry
public class ObjectFactory {

    private static final String NS = "http://www.portalfiscal.inf.br/nfe";

    /**
     * Scopes every element to Imposto.class, matching the scope attribute of the annotations, so
     * these names apply only inside imposto. For example, createImpostoIPI passes "IPI" and
     * TIpi.class, giving an element whose getName().getLocalPart() is IPI and whose getValue() is
     * a TIpi.
     */
    private static <T> JAXBElement<T> elemento(String nome, Class<T> tipo, T valor) {
        return new JAXBElement<>(new QName(NS, nome), tipo, Imposto.class, valor);
    }

    /**
     * vTotTrib is the only child held as plain text, so its entry's value is the String itself
     * rather than a group object.
     */
    @XmlElementDecl(namespace = NS, name = "vTotTrib", scope = Imposto.class)
    public JAXBElement<String> createImpostoVTotTrib(String v) { return elemento("vTotTrib", String.class, v); }

    @XmlElementDecl(namespace = NS, name = "ICMS", scope = Imposto.class)
    public JAXBElement<Imposto.ICMS> createImpostoICMS(Imposto.ICMS v) { return elemento("ICMS", Imposto.ICMS.class, v); }

    @XmlElementDecl(namespace = NS, name = "II", scope = Imposto.class)
    public JAXBElement<Imposto.II> createImpostoII(Imposto.II v) { return elemento("II", Imposto.II.class, v); }

    @XmlElementDecl(namespace = NS, name = "IPI", scope = Imposto.class)
    public JAXBElement<TIpi> createImpostoIPI(TIpi v) { return elemento("IPI", TIpi.class, v); }

    @XmlElementDecl(namespace = NS, name = "PIS", scope = Imposto.class)
    public JAXBElement<Imposto.PIS> createImpostoPIS(Imposto.PIS v) { return elemento("PIS", Imposto.PIS.class, v); }

    @XmlElementDecl(namespace = NS, name = "PISST", scope = Imposto.class)
    public JAXBElement<Imposto.PISST> createImpostoPISST(Imposto.PISST v) { return elemento("PISST", Imposto.PISST.class, v); }

    @XmlElementDecl(namespace = NS, name = "COFINS", scope = Imposto.class)
    public JAXBElement<Imposto.COFINS> createImpostoCOFINS(Imposto.COFINS v) { return elemento("COFINS", Imposto.COFINS.class, v); }

    @XmlElementDecl(namespace = NS, name = "COFINSST", scope = Imposto.class)
    public JAXBElement<Imposto.COFINSST> createImpostoCOFINSST(Imposto.COFINSST v) { return elemento("COFINSST", Imposto.COFINSST.class, v); }

    @XmlElementDecl(namespace = NS, name = "ICMSUFDest", scope = Imposto.class)
    public JAXBElement<Imposto.ICMSUFDest> createImpostoICMSUFDest(Imposto.ICMSUFDest v) { return elemento("ICMSUFDest", Imposto.ICMSUFDest.class, v); }
}
