package nordaria.effect;

public class Effect {
}
