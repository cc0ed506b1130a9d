import java.net.Socket;
import java.util.Hashtable;

import com.bbpos.emvswipe.DeviceController;
import com.bbpos.emvswipe.EmvSwipeController;

/**
 * Uses the library as its callers do, against a reader on a TCP socket: connects, then runs a few
 * commands, two starts of an EMV transaction among them.
 * Run: java -cp target/classes example/Example.java HOST PORT
 */
public class Example {
    public static void main(final String[] args) throws Exception {
        try (Socket socket = new Socket(args[0], Integer.parseInt(args[1]))) {
            final DeviceController controller = new DeviceController(socket.getInputStream(), socket.getOutputStream(), error -> System.out.println("error: " + error));
            System.out.println("connect: " + controller.connect());
            controller.command38();
            controller.setAmount("1000", "0", "840", "00");
            controller.startEmv(EmvSwipeController.EmvOption.START, "161217175100");
            final Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("emvOption", EmvSwipeController.EmvOption.START_WITH_FORCE_ONLINE);
            params.put("terminalTime", "161217175100");
            params.put("setAmountTimeout", "30");
            params.put("selectApplicationTimeout", "30");
            params.put("finalConfirmTimeout", "30");
            params.put("onlineProcessTimeout", "60");
            params.put("pinEntryTimeout", "60");
            params.put("orderID", "0102");
            controller.startEmv(params);
            controller.command64("1234", "4111111111111111");
        }
    }
}
