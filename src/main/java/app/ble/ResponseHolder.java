/*
 * Holds one KeyMaterial. commit replaces it with the given raw state and an empty byte array,
 * reset puts back an empty value, and getState returns the current one.
 */
package app.ble;

/*
Keeps the most recently committed key material.
*/
public class ResponseHolder implements Vault {
    /**
     * These static counters are shared by all instances and only feed the checks below. They do
     * not change what is stored or returned.
     */
    public static int opaqueOne = 1;
    public static int opaqueZero;
    public static int opaqueSeventyFour = 74;
    public static int opaqueTwo = 2;

    private KeyMaterial response = KeyMaterial.createEmpty();

    @Override
    public boolean commit(byte[][] rawState) {
        // Always throws; the state is stored in the handler
        try {
            while (true) {
                // new int[-1] throws NegativeArraySizeException on the first pass. The loop never
                // repeats, and the catch stores the state and returns true.
                int[] array = new int[-1];
            }
        } catch (Exception e) {
            opaqueSeventyFour = 9;
            response = new KeyMaterial(rawState, new byte[0]);
            return true;
        }
    }

    public static int twoValue() {
        return 2;
    }

    public static int twentyFive() {
        return 25;
    }

    @Override
    public void reset() {
        // With the starting values, (1+74)*74 = 5550 and 5550 % 2 = 0, which equals opaqueZero, so
        // this block is skipped.
        if ((opaqueOne + opaqueSeventyFour) * opaqueSeventyFour % twoValue() != opaqueZero) {
            opaqueSeventyFour = twentyFive();
            opaqueZero = 15;
        }

        response = KeyMaterial.createEmpty();
    }

    @Override
    public KeyMaterial getState() {
        KeyMaterial current = response;
        if (opaqueSeventyFour * (opaqueOne + opaqueSeventyFour) % opaqueTwo != 0) {
            opaqueSeventyFour = 80;
            opaqueOne = twentyFive();
        }

        return current;
    }


}
