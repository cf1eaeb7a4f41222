import Manager.LS.Dieu.Amen;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Encodes a file and a text of the user's choosing, then decodes them back.
 * java -cp 001_Manager/target/classes 001_Manager/example/CodecExample.java FILE "TEXT" [KEY]
 */
public class CodecExample {
  public static void main(String[] args) throws Exception {
    String encoded = args[0] + ".3ls";
    boolean done = args.length > 2 ? Amen.auCiel(args[0], encoded, args[2]) : Amen.auCiel(args[0], encoded);
    System.out.println("encoded file: " + encoded + " (" + done + ")");
    String decoded = args.length > 2 ? Amen.surTerre(encoded, args[2]) : Amen.surTerre(encoded);
    System.out.println("decoded file: " + decoded);
    System.out.println("same bytes: " + java.util.Arrays.equals(Files.readAllBytes(Paths.get(args[0])),
        Files.readAllBytes(Paths.get(decoded))));
    String hidden = args.length > 2 ? Amen.paroleAuCiel(args[1], args[2]) : Amen.paroleAuCiel(args[1]);
    System.out.println("hidden text: " + hidden);
    System.out.println("restored text: " + Amen.paroleSurTerre(hidden));
  }
}
