package Model.SVG;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * <p>Diese Klasse dient der Verwaltung von Nodes. Sie wird für die
 * Zwischenspeicherung gefundener Nodes verwendet.</p>
 *
 */
public class NodeVector
{
  //********************
  // Attribute
  //********************

  /**
   * Dieser Vector verwaltet intern die Nodes.
   */
  private Vector<Node> myNodeVector = new Vector<Node>();

  //********************
  // Methoden
  //********************

  /**
   * Diese Methode löscht das erste Element des Vectors, ließt es
   * gleichzeitig aus und gibt null zurück, wenn der Vector leer ist.
   *
   * @return Gibt die Referenz auf das Node zurück, welches erste
   * Element im Vector war bzw. null, wenn der Vector leer ist.
   */
  public Node remove()
  {
    // A stored null node and an empty vector both give null, so callers cannot tell them apart.
    if(!this.myNodeVector.isEmpty())
    {
      // Nodes leave in insertion order, so the class works as a FIFO queue. remove(0) shifts all
      // remaining elements down by one.
      return myNodeVector.remove(0);
    }else
    {
      return null;
    }
  }

  /**
   * Diese Methode nimmt ein Node an und fügt es zum Vector hinzu.
   *
   * @param n Das Node, welches gesichert werden soll.
   */
  public void addNode(Node n)
  {
    myNodeVector.addElement(n);
  }

  /**
   * Diese Methode gibt die Referenz auf das erste Node aus dem internen Vector
   * zurück.
   *
   * @return Gibt das erste Node im Vector als Referenz zurück bzw. null,
   * wenn der Vector leer ist.
   */
  public Node getNode()
  {
    if(!this.myNodeVector.isEmpty())
    {
      // Unlike remove(), this leaves the first node in the vector.
      return myNodeVector.firstElement();
    }else
    {
      return null;
    }
  }

  /**
   * Diese Methode gibt die Länge des internen Vectors zurück.
   *
   * @return Gibt die Länge des internen Vectors zurück.
   */
  public int getLength()
  {
    return myNodeVector.size();
  }
}
