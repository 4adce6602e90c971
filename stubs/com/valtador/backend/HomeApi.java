// Part of the backend stand-in (see Backend): the endpoints of area A, start, main frame and home; its data is in seed-*.json.
package com.valtador.backend;

import static com.valtador.backend.Backend.*;

final class HomeApi {
    static void register() {
        // City list (MyApplication.loadCityList, for the city pickers and the home feed's city id): the cities as CityModel.
        ROUTES.put("/app/city", r -> ok(arr(rows("cities"))));
    }
}
