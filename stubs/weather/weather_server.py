#!/usr/bin/env python3
# Stand-in for the outside weather server, which cannot be had: a tiny HTTP server that
# answers the current weather of a city from the JSON data file it is given.
#
#   python3 stubs/weather/weather_server.py --port 8765 --data stubs/weather/weather_data.json
#
# GET /weather?city=London,GB&lang=en_US
#   200 {"city": "London,GB", "type": 7, "current": 11.5, "high": 14.0, "low": 8.0}
#   404 {"error": "unknown city"} when the data file has no such city id; lang is not used.
# Weather types: 1 n/a, 2 sunny, 3 cloudy, 4 overcast, 5 snowy, 6 fog, 7 rainy, 8 thunderstorm.
import argparse
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


def make_handler(cities):
    class WeatherHandler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlparse(self.path)
            city = parse_qs(url.query).get("city", [""])[0]
            if url.path != "/weather":
                self.answer(404, {"error": "no such path"})
            elif city not in cities:
                self.answer(404, {"error": "unknown city"})
            else:
                now = dict(cities[city])
                now["city"] = city
                self.answer(200, now)

        def answer(self, status, body):
            data = json.dumps(body).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def log_message(self, format, *args):
            pass

    return WeatherHandler


def main():
    parser = argparse.ArgumentParser(description="Stand-in weather server")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--data", required=True, help="JSON file: {city id: {type, current, high, low}}")
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        cities = json.load(f)
    server = ThreadingHTTPServer((args.host, args.port), make_handler(cities))
    print("weather stand-in on http://%s:%d/weather" % (args.host, args.port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
