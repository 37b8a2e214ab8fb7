package nordaria.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReflectHelperTest {

    static class Counter {
        private static int created;
        private int value;

        Counter(int start) {
            value = start;
            created++;
        }

        private int add(int amount) {
            value += amount;
            return value;
        }

        static int createdCount() {
            return created;
        }
    }

    @Test
    public void reachesPrivateMembersWithBoxedArguments() {
        Object counter = ReflectHelper.onClass(Counter.class.getName()).create(5).get();
        assertEquals(12, ReflectHelper.onObject(counter).call("add", 7).get());
        assertEquals(12, ReflectHelper.on(counter).field("value").get());

        ReflectHelper.wrap(counter).set("value", 1);
        assertEquals(1, ReflectHelper.wrap(counter).getField("value"));
        int created = (Integer) ReflectHelper.load(Counter.class.getName(), getClass().getClassLoader())
                .method("createdCount").call();
        assertTrue(created >= 1);
    }
}
