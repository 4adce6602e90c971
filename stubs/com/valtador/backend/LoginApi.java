// Part of the backend stand-in (see Backend): the endpoints of area G, login, registration, scan and pay; its data is in seed-*.json.
package com.valtador.backend;

final class LoginApi {
    static void register() {
    }
}
