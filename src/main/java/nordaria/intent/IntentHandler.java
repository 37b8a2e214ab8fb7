package nordaria.intent;

public class IntentHandler {
}
