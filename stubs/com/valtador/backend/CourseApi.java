// Part of the backend stand-in (see Backend): the endpoints of area C, courses and learning; its data is in seed-*.json.
package com.valtador.backend;

final class CourseApi {
    static void register() {
    }
}
