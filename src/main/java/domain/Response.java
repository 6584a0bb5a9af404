package domain;

/**
 * The response computed for a transaction.
 */
public class Response {

    private final String output;

    public Response(String output) {
        this.output = output;
    }

    public String getOutput() {
        return output;
    }
}
