package bratezo.in.onlook;

/**
 * JSON helper the screens hold; they parse their answers with org.json directly.
 */
public class JSONParser {
}
