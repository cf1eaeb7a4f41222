/*
 * Holds a position string, an end character and an order number, all set once by the constructor
 * and read only through getters.
 */
package Manager.LS.Dieu;

class Mode {
    private String position;
    private char charFin;
    private int id;

    public Mode(String mode, char fin, int ordre) {
        position = mode;
        charFin = fin;
        id = ordre;
    }

    public char getCharFin() {
        return charFin;
    }

    public int getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }
}
